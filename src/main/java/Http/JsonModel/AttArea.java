/*
 * Holds one attendance area row as raw strings. Gson matches each field to the JSON key with
 * exactly the same spelling, capitals included, so renaming a field silently stops it being
 * filled.
 */
package Http.JsonModel;

public class AttArea {
    private String Area;
    private String AreaNo;
    private String AttIn;
    private String AttOut;
    /**
     * Bound from the key unKown, spelled exactly as it is here.
     */
    private String unKown;

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getAttIn() {
        return AttIn;
    }

    public void setAttIn(String attIn) {
        AttIn = attIn;
    }

    public String getAttOut() {
        return AttOut;
    }

    public void setAttOut(String attOut) {
        AttOut = attOut;
    }

    public String getUnKown() {
        return unKown;
    }

    public void setUnKown(String unKown) {
        this.unKown = unKown;
    }

    public String getAreaNo() {
        return AreaNo;
    }

    public void setAreaNo(String areaNo) {
        AreaNo = areaNo;
    }
}
