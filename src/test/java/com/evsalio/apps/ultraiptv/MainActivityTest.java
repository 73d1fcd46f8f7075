package com.evsalio.apps.ultraiptv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsACardForEachCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("username", "user");
        intent.putExtra("password", "pass");
        intent.putExtra("status", "Active");
        intent.putExtra("expiry_date", "0");
        intent.putExtra("active_cons", "1");
        intent.putExtra("channels_array", "{\"1\":{\"name\":\"One\",\"stream_id\":\"1\",\"stream_icon\":\"\",\"category_id\":\"5\",\"category_name\":\"News\",\"live\":\"1\"},"
                + "\"2\":{\"name\":\"Two\",\"stream_id\":\"2\",\"stream_icon\":\"\",\"category_id\":\"6\",\"category_name\":\"null\",\"live\":\"1\"}}");
        intent.putExtra("public_account", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(ResourceIds.ViewIds.grdCats);
        assertEquals(2, grid.getChildCount());
        assertEquals("News", ((TextView) grid.getChildAt(0).findViewById(ResourceIds.ViewIds.txtName)).getText().toString());
        assertEquals("عام", ((TextView) grid.getChildAt(1).findViewById(ResourceIds.ViewIds.txtName)).getText().toString());
    }
}
