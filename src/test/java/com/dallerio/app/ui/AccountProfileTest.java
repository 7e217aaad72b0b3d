/*
 * Covers the profile screens after login. The real-name form is reached from the login prompt; its
 * ID-number check runs and its result returns to LoginActivity. The nickname dialog refuses an
 * empty name. The avatar path runs from the photo picker through a camera capture and a crop to an
 * upload awaiting review. Each test begins with a fresh app, no cached user and no session. It
 * reads the stub server's account records to confirm what was saved.
 */
package com.dallerio.app.ui;

import static com.dallerio.app.ui.AccountLoginTest.toastAfter;
import static com.dallerio.app.ui.AccountLoginTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.ui.dialog.TipsDialog;
import com.dallerio.app.common.ImageFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountCodes;
import stubserver.StubServer;

/** Real-name info after the login's prompt, nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

    private AccountCodes accounts;

    @Before
    public void start() {
        TestHost.freshApp();
        GameBoxApplication.clearCachedUserId();
        GameBoxApplication.clearUserSession();
        accounts = StubServer.get().area(AccountCodes.class);
    }

    @Test
    public void theLoginsPromptLeadsToRealNameInfoWhichIsSavedAndShownAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edit_username, "certify04");
        type(login, R.id.login_edit_password, "abc123");
        TestHost.tap(login.findViewById(R.id.login_btn_login));
        assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // For this user the prompt's positive button is hidden, so the negative button is the only
        // way on.
        assertEquals("auth 2 offers no cancel", View.GONE, prompt.findViewById(R.id.btn_dialog_positive).getVisibility());
        TestHost.tap(prompt.findViewById(R.id.btn_dialog_negative));
        // Keeps the started-for-result intent, so it can both launch the form and later be
        // answered with receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();

        UserInfoSetPrivateActivity info = Robolectric.buildActivity(UserInfoSetPrivateActivity.class, asked.intent).setup().get();
        // Waits until the name field is enabled before typing. The wait's result is ignored, so a
        // field that stays disabled shows up in the later asserts.
        TestHost.idleUntil(() -> info.findViewById(R.id.user_info_name_value).isEnabled(), 10000);
        type(info, R.id.user_info_name_value, "张三");
        // A 14-character ID number is refused with the format toast. The 18-character one ending
        // in X is then accepted.
        type(info, R.id.user_info_id_card_value, "11010519900307");
        type(info, R.id.user_info_addr_value, "北京市");
        assertEquals("身份证号码格式不正确", toastAfter(() -> TestHost.tap(info.findViewById(R.id.btn_topbar_right_txt))));
        type(info, R.id.user_info_id_card_value, "11010519900307123X");
        assertEquals("更新成功", toastAfter(() -> TestHost.tap(info.findViewById(R.id.btn_topbar_right_txt))));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // A successful save sets the account's auth to 0 on the server.
        assertEquals(0, ((Number) accounts.findAccount("certify04").get("auth")).intValue());

        // Passing RESULT_OK back to the login screen must update the session's auth to 0 as well.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(0, GameBoxApplication.getUserSession().getAuth());
        // Opened again without the login's intent, the form loads the saved name and keeps it
        // disabled.
        UserInfoSetPrivateActivity again = Robolectric.buildActivity(UserInfoSetPrivateActivity.class).setup().get();
        TextView name = again.findViewById(R.id.user_info_name_value);
        assertTrue(TestHost.idleUntil(() -> "张三".equals(name.getText().toString()), 10000));
        assertFalse("a saved real name is not edited again", name.isEnabled());
    }

    @Test
    public void theNicknameIsChangedInItsDialog() {
        TestHost.loginAs("player01", "abc123");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView nickname = profile.findViewById(R.id.user_info_nickname);
        assertEquals("游戏达人", nickname.getText().toString());
        TestHost.tap(nickname);
        Dialog edit = ShadowDialog.getLatestDialog();
        // An empty nickname must set the minimum-length error on the dialog's field instead of
        // saving.
        typeInto(edit.findViewById(R.id.dialog_content), "");
        TestHost.tap(edit.findViewById(R.id.btn_dialog_negative));
        assertEquals("昵称不能少于1个字", ((TextView) edit.findViewById(R.id.dialog_content)).getError().toString());
        typeInto(edit.findViewById(R.id.dialog_content), "超级玩家");
        try {
            assertEquals("更新成功", toastAfter(() -> TestHost.tap(edit.findViewById(R.id.btn_dialog_negative))));
            assertEquals("超级玩家", nickname.getText().toString());
            assertEquals("超级玩家", accounts.findAccount("player01").get("nickname"));
        } finally {
            // Puts the original nickname back, so other tests still see it after a failure.
            accounts.findAccount("player01").put("nickname", "游戏达人");
        }
    }

    @Test
    public void aCameraPhotoIsCroppedUploadedAndShownUnderReview() throws Exception {
        TestHost.loginAs("binder03", "abc123");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestHost.tap(profile.findViewById(R.id.user_info_portrait_layout));
        Activity select = TestHost.launched(Activity.class, 10000);
        GridView grid = select.findViewById(R.id.select_photo_gridview);
        // Waits 600 ms so the picker's grid can fill before its first item is clicked. That item
        // must start the camera.
        TestHost.idleFor(600);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes its picture where the app asked.
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3388DD);
        try (FileOutputStream out = new FileOutputStream(new File(ImageFileUtils.getPicturesDir(select),
                ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the crop screen can only be working from the file named
        // in EXTRA_OUTPUT.
        shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);

        CropPhotoActivity crop = TestHost.launched(CropPhotoActivity.class, 10000);
        assertEquals("头像上传成功，请等待审核", toastAfter(() -> TestHost.tap(crop.findViewById(R.id.btn_topbar_right_txt))));
        Map<String, Object> account = accounts.findAccount("binder03");
        assertEquals(0, ((Number) account.get("reviewstatus")).intValue());
        assertTrue(StubServer.get().files.has(String.valueOf(account.get("icon")).replaceAll(".*/", "")));
        TextView overlay = profile.findViewById(R.id.user_info_portrait_img_overlay);
        assertEquals("审核中", overlay.getText().toString());
        // While the avatar is under review, the overlay reads as pending and tapping the portrait
        // is refused with a toast.
        assertEquals("头像正在审核中，请稍后再修改", toastAfter(() -> TestHost.tap(profile.findViewById(R.id.user_info_portrait_layout))));
    }

    /**
     * Same as the shared type helper, but for a view found inside a dialog instead of an activity.
     */
    private static void typeInto(View field, String text) {
        ((TextView) field).setText(text);
    }
}
