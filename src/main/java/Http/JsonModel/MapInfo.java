package Http.JsonModel;

/**
 * The school's position and contact line. Lat and Long arrive as text and are parsed by the caller.
 */
public class MapInfo {

	private String Lat;
	private String Long;
	private String ContactUs;
	private String AddressName;

	public String getLat() {
		return Lat;
	}

	public String getLong() {
		return Long;
	}

	public String getContactUs() {
		return ContactUs;
	}

	public String getAddressName() {
		return AddressName;
	}
}
