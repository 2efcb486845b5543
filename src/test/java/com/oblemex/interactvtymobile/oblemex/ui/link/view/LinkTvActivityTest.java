/*
 * Drives the TV-linking screen against a StubServer, from the More tab's link row to a finished
 * LinkTvActivity. Once the camera permission is granted, the QR reader view must be visible. The
 * test then checks three outcomes of a link attempt: an empty code is refused with a field error,
 * a typed code the server rejects shows the link error in the window, and a code passed through
 * the QR reader's read listener brings up a success dialog whose positive button finishes the
 * activity. The camera feature and the camera info are set before the tab opens, so they are in
 * place when LinkTvActivity starts.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LinkTvActivityTest {

    @Test
    public void linksATypedOrReadCodeAndRejectsEmptyAndUnknownOnes() throws Exception {
        // The try-with-resources closes the server when the test ends, whether or not an assertion
        // fails.
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            // Robolectric reports a camera feature and one camera at index 0, so the QR reader has
            // a device to use.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
            BottomNavActivity more = server.openTab(R.id.navigation_more, "");
            more.findViewById(R.id.linkTvRow).performClick();
            LinkTvActivity a = StubServer.next(more, LinkTvActivity.class);
            View reader = a.findViewById(R.id.qrcoderview);
            // The activity asks for the camera on start; the test reads that request and answers
            // it as granted through onRequestPermissionsResult, as the system dialog would.
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            assertEquals(CAMERA, asked.requestedPermissions[0]);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(View.VISIBLE, reader.getVisibility());

            EditText code = a.findViewById(R.id.text_code);
            // With the field empty, a tap must set the code error on the EditText straight away,
            // with no server reply involved.
            a.findViewById(R.id.btn_link).performClick();
            assertEquals(a.getString(R.string.message_codelink_error), code.getError().toString());
            code.setText("TV0000");
            a.findViewById(R.id.btn_link).performClick();
            String error = a.getString(R.string.message_link_error);
            // The server's answer arrives asynchronously, so the test polls until the
            // message_link_error text appears under the window's decor view.
            StubServer.waitFor(() -> StubServer.shows(a.getWindow().getDecorView(), error));

            // The QR library keeps its listener in the private field mOnQRCodeReadListener.
            // Calling onQRCodeRead on it directly feeds "TV1234" as if it had been scanned, with
            // no corner points.
            ReflectionHelpers.<QRCodeReaderView.OnQRCodeReadListener>getField(reader, "mOnQRCodeReadListener")
                    .onQRCodeRead("TV1234", new PointF[0]);
            StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            // The success message is the dialog's title, read through appcompat's alertTitle id.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(a.getString(R.string.message_link_success),
                    ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // Pressing the positive button must finish the activity.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StubServer.waitFor(a::isFinishing);
        }
    }
}
