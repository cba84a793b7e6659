/*
 * Robolectric test of AddressManageActivity. The list shows the three events made with tagged and
 * leaves out the othersEvent one. The test deletes one through its confirm dialog, then selects
 * all in edit mode and deletes the rest, checking the list, the local Event table and the server
 * after each step; the othersEvent row is the only one left.
 */
package com.caltadex.track.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.activity.AddressManageActivity;
import com.caltadex.track.entity.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressManageTest extends PlacesTest {

    @Test
    public void deletesOneThenAllTheRestLocallyAndOnTheServer() throws Exception {
        tagged("故宫博物院", "看展", 1000);
        tagged("外滩", "夜景", 2000);
        tagged("颐和园", "划船", 3000);
        othersEvent("西湖");
        AddressManageActivity activity = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview_manage);
        // Three rows: the othersEvent entry is not listed.
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 is the timestamp-1000 event, as the check below shows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the list refresh after the confirm.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, DataSupport.where("timestamp=?", "1000").find(Event.class).size());
        waitUntil(new Condition() {
            public boolean holds() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The server delete is checked after the asynchronous success toast: two events remain.
        assertEquals(2, serverEvents().size());

        // right switches to edit mode; all_check selects every row and the tv_remove in the
        // ll_dialog bar deletes them.
        activity.findViewById(R.id.right).performClick();
        activity.findViewById(R.id.all_check).performClick();
        activity.findViewById(R.id.ll_dialog).findViewById(R.id.tv_remove).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.tv_edit)).getText().toString());
        // The one row left is the othersEvent one, which the delete-all did not touch.
        assertEquals(1, DataSupport.findAll(Event.class).size());
        // The server deletions finish asynchronously, so the test polls until the list is empty.
        waitUntil(new Condition() {
            public boolean holds() {
                return serverEvents().isEmpty();
            }
        });
    }
}
