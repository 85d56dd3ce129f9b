/*
 * Walks the profile editor, reached from the 我的 tab through settings, filling each field through
 * its own dialog or child screen, then saves and checks the profile read back from personal.php.
 * openEditor logs in and keeps the main screen in main, so a test can later see the saved nickname
 * there. Child screens are finished by the app, and giveBack passes their results back. Dialogs
 * are reached as ShadowDialog's latest dialog, so each step acts on the dialog just opened. The
 * avatar test plays the camera and album answers and checks both the uploaded pic value and the
 * width of the shown bitmap.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rennefen.jiuta.ui.activity.IndustryActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.PersonDataEditActivity;
import com.rennefen.jiuta.ui.activity.SetActivity;
import com.rennefen.jiuta.ui.activity.StylePreferenceaActivity;
import com.rennefen.jiuta.util.ConstantsUtil;

import java.io.File;
import java.util.Calendar;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {
    /**
     * Set by openEditor; only editProfileFillsEveryFieldThroughItsPickerAndSaves reads it, to see
     * the new nickname reach the main screen.
     */
    private MainActivity main;

    @Test
    public void editProfileFillsEveryFieldThroughItsPickerAndSaves() throws Exception {
        PersonDataEditActivity edit = openEditor();
        assertEquals("13800000000", shown(edit, R.id.userAccountTv));
        assertEquals("三室两厅", shown(edit, R.id.houseTypeTv));
        ((EditText) edit.findViewById(R.id.userNameEt)).setText("新昵称");
        // choose opens the row's dialog and ticks one radio button, and the row's label then shows
        // the matching text.
        choose(edit, R.id.userSexRl, R.id.womanRb);
        choose(edit, R.id.userAgeRl, R.id.eightRb);
        choose(edit, R.id.houseTypeRl, R.id.twoRoomRb);
        choose(edit, R.id.houseAcreageRl, R.id.sixToNineRb);
        assertEquals("女", shown(edit, R.id.userSexTv));
        assertEquals("80后", shown(edit, R.id.userAgeTv));
        assertEquals("两室一厅", shown(edit, R.id.houseTypeTv));
        assertEquals("60-90㎡", shown(edit, R.id.houseAcreageTv));

        edit.findViewById(R.id.userAreaRl).performClick();
        // Confirming the area dialog without changing it keeps its current choice, 山西省太原市小店区.
        text(dialogView(), "确定").performClick();
        assertEquals("山西省太原市小店区", shown(edit, R.id.userAreaTv));

        edit.findViewById(R.id.checkinTimeRl).performClick();
        DatePicker date = (DatePicker) find(dialogView(), DatePicker.class);
        // DatePicker months count from zero, so month 4 is May, which the field shows as
        // 2030-05-20.
        date.updateDate(2030, 4, 20);
        text(dialogView(), "确定").performClick();
        assertEquals("2030-05-20", shown(edit, R.id.checkinTimeTv));

        edit.findViewById(R.id.userStyleRl).performClick();
        StylePreferenceaActivity styles = follow(edit);
        ListView list = styles.findViewById(R.id.styleList);
        waitFor(() -> list.getAdapter() != null);
        // Ticking positions 1 and 3 yields "北欧风,美式", the two names joined by a comma.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 3, 3);
        settle();
        shadowOf(styles).clickMenuItem(R.id.action_submit);
        // The style screen closes on submit, and its result is handed to the editor as the system
        // would.
        giveBack(styles, edit);
        assertEquals("北欧风,美式", shown(edit, R.id.userStyleTv));

        edit.findViewById(R.id.userOccupationRl).performClick();
        IndustryActivity industry = follow(edit);
        waitFor(() -> find(root(industry), "教师") != null);
        ((View) text(root(industry), "教师").getParent()).performClick();
        giveBack(industry, edit);
        assertEquals("教师", shown(edit, R.id.userOccupationTv));

        shadowOf(edit).clickMenuItem(R.id.action_submit);
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The keys are used as the server names them.
        JSONObject info = post("personal.php", "uid", "1").getJSONObject("info");
        assertEquals("新昵称", info.getString("nack"));
        assertEquals("女", info.getString("gender"));
        assertEquals("北欧风,美式", info.getString("like"));
        assertEquals("教师", info.getString("industry"));
        assertEquals("山西省太原市小店区", info.getString("area"));
        assertEquals("2030-05-20", info.getString("ruzhu_time"));
        // The main screen refreshes the nickname only after the editor closes, so the test waits
        // for it.
        waitFor(() -> "新昵称".equals(shown(main, R.id.userNametv)));
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedUploadedAndShown() throws Exception {
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denying both permissions before the editor opens makes it ask for them at once. The
        // comparison is by array, so the order must match.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        PersonDataEditActivity edit = openEditor();
        assertArrayEquals(both, shadowOf(edit).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        String before = post("personal.php", "uid", "1").getJSONObject("info").getString("pic");
        // The file the crop answer is read from; the size photo gives it is the width the avatar
        // is expected to show afterwards.
        File crop = new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH);
        photo(crop, 60);

        edit.findViewById(R.id.userImgRl).performClick();
        text(dialogView(), "拍照").performClick();
        // The camera answer carries no data, and the crop answer is an empty intent, so the image
        // can only come from the crop file.
        answer(edit, MediaStore.ACTION_IMAGE_CAPTURE, null);
        answer(edit, "com.android.camera.action.CROP", new Intent());
        // Uploading changes the stored pic value, so the test polls the profile until it differs
        // from before.
        waitFor(() -> !before.equals(post("personal.php", "uid", "1").getJSONObject("info").getString("pic")));
        String camera = post("personal.php", "uid", "1").getJSONObject("info").getString("pic");
        waitFor(() -> avatarWidth(edit) == 60);

        File album = photo(new File(edit.getCacheDir(), "album.jpg"), 40);
        edit.findViewById(R.id.userImgRl).performClick();
        text(dialogView(), "从相册选择").performClick();
        answer(edit, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(album)));
        // The crop file is rewritten at width 40 before the album's crop answer, so a 40-wide
        // avatar shows that the new crop was shown rather than the camera one.
        photo(crop, 40);
        answer(edit, "com.android.camera.action.CROP", new Intent());
        waitFor(() -> !camera.equals(post("personal.php", "uid", "1").getJSONObject("info").getString("pic")));
        waitFor(() -> avatarWidth(edit) == 40);
    }

    @Test
    public void checkInDateBeforeTodayIsRefused() throws Exception {
        PersonDataEditActivity edit = openEditor();
        edit.findViewById(R.id.checkinTimeRl).performClick();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) find(dialogView(), DatePicker.class)).updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH),
                past.get(Calendar.DAY_OF_MONTH));
        text(dialogView(), "确定").performClick();
        assertEquals("所选日期不再范围内", ShadowToast.getTextOfLatestToast());
        // A refused date leaves the field with the value loaded from the profile.
        assertEquals("2023-10-01", shown(edit, R.id.checkinTimeTv));
    }

    private PersonDataEditActivity openEditor() {
        main = login();
        text(root(main), "我的").performClick();
        // Waits for the seeded user name so that the profile data is loaded before the test moves
        // to settings.
        waitFor(() -> "测试用户".equals(shown(main, R.id.userNametv)));
        main.findViewById(R.id.setLl).performClick();
        SetActivity set = follow(main);
        set.findViewById(R.id.personDataEditTv).performClick();
        PersonDataEditActivity edit = follow(set);
        // The editor fills its fields asynchronously, so the test waits until the nickname box
        // holds the seeded name.
        waitFor(() -> "测试用户".equals(((EditText) edit.findViewById(R.id.userNameEt)).getText().toString()));
        return edit;
    }

    private static int avatarWidth(Activity edit) {
        android.graphics.drawable.Drawable shown = ((ImageView) edit.findViewById(R.id.editUserImgIv)).getDrawable();
        // Returns 0 for a null drawable or any drawable that is not a bitmap, so waitFor keeps
        // polling until a bitmap of the expected width is shown.
        return shown instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth() : 0;
    }

    private static void choose(Activity edit, int row, int button) {
        edit.findViewById(row).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(button)).performClick();
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Searches depth-first and checks the root before its children; it returns the first view of
     * the given type and returns null when none matches.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands the finished screen's result to the screen that started it, as the system would. */
    private static void giveBack(Activity from, Activity to) {
        waitFor(from::isFinishing);
        // receiveResult finds the request by its intent, so the finished screen's own start intent
        // is passed together with its result code and data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static String shown(Activity activity, int id) {
        // Fails with a cast error if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
