/*
 * Opens ContactUsActivity for school S001 without logging in and waits for the address to arrive.
 * It then checks the phone and address texts. Finally it checks that the Baidu map holds a single
 * overlay placed at the school's coordinates.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 15: the contact-us screen shows the school's phone and address and marks the school on the map. */
public class ContactUsJobTest extends AppTestBase {

	@Test
	public void showsPhoneAddressAndMarker() throws Exception {
		ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class,
				new Intent().putExtra("SchoolCode", "S001")).setup().get();
		TextView address = a.findViewById(R.id.txtAddress);
		waitFor(() -> address.getText().length() > 0);
		assertEquals("联系电话:0571-88886666", ((TextView) a.findViewById(R.id.txtNum)).getText().toString());
		assertEquals("地址：杭州市西湖区文三路100号", address.getText().toString());
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapsView)).getMap();
		assertEquals(1, map.getOverlays().size());
		// The overlay's position is read from the private position field of MarkerOptions by
		// reflection and compared to within 1e-9 degrees.
		Field position = MarkerOptions.class.getDeclaredField("position");
		position.setAccessible(true);
		LatLng at = (LatLng) position.get(map.getOverlays().get(0));
		assertEquals(30.2741, at.latitude, 1e-9);
		assertEquals(120.1551, at.longitude, 1e-9);
	}
}
