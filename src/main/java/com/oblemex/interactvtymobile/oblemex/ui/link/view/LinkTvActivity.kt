/*
 * Links this device to a TV with a code that is either typed into a text field or read from a QR
 * code by the camera preview. Both paths pass the code to the presenter's tryToLink, and the
 * result comes back through onSuccessLink or linkError. The camera starts in onResume and stops in
 * onPause. It is also stopped after each QR read and restarted on a link error, so scanning can
 * resume. The preview is only made visible once the CAMERA permission is held, either at startup
 * or after the user grants it.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PointF
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.StatsModule
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenter
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenterInterface
import kotlinx.android.synthetic.main.fragment_link.*

class LinkTvActivity : AppCompatActivity(), LinkInterface, QRCodeReaderView.OnQRCodeReadListener {
    private var linkPresenter : LinkPresenterInterface? = null
    // Request code 0; onRequestPermissionsResult must compare against this same field.
    private var REQUEST_CAMERA_PERMISSION_CODE : Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_link)
        setSupportActionBar(appBarLayout)
        appBarLayout.setBackgroundColor(resources.getColor(R.color.black))
        appBarLayout.setTitleTextColor(resources.getColor(R.color.white))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(resources.getString(R.string.action_link))
        OblemexApp.getInstance().component.inject(this)
        linkPresenter = LinkPresenter(this)
        qrcoderview.setOnQRCodeReadListener(this)
        // Refocuses the camera every 2000 ms while scanning.
        qrcoderview.setAutofocusInterval(2000)
        // When the permission is missing, the preview is not made visible here.
        // onRequestPermissionsResult does that if the user grants it.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION_CODE)
        else{
            qrcoderview.visibility = View.VISIBLE
        }
        btn_link.setOnClickListener {
            // isEmpty rejects only a zero-length code, so a code of only spaces still goes to the
            // presenter.
            if (text_code.text.isEmpty()){
                text_code.error = resources.getString(R.string.message_codelink_error)
            }else{
                linkWithTv()
            }
        }
        // Only the keyboard's Done action is handled. Returning true consumes it, and false leaves
        // other actions to the default handling.
        text_code.setOnEditorActionListener { v, actionId, event ->
            when(actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    if (text_code.text.isEmpty()){
                        text_code.error = resources.getString(R.string.message_codelink_error)
                    }else{
                        // Hide the keyboard before linking
                        val view: View? = this@LinkTvActivity.currentFocus
                        view?.let { v ->
                            val imm: InputMethodManager =
                                    this@LinkTvActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                        linkWithTv()
                    }
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    private fun linkWithTv(){
        // The text is passed as typed, without trimming.
        linkPresenter?.tryToLink(text_code.text.toString())
    }

    override fun onSuccessLink() {
        val builder = MaterialAlertDialogBuilder(this,R.style.AlertDialogTheme)
        // Tapping OK closes the activity, returning to the previous screen.
        builder.setPositiveButton(resources.getString(R.string.ok)){ dialogInterface, i ->
            finish()
        }
        builder.setTitle(resources.getString(R.string.message_link_success))
        builder.show()
    }

    override fun linkError() {
        // Restarts the camera that onQRCodeRead stopped, so the user can scan again after a failed
        // link.
        qrcoderview.startCamera()
        Snackbar.make(rootLayout, resources.getString(R.string.message_link_error),Snackbar.LENGTH_LONG).show()
    }

    override fun onStart() {
        super.onStart()
        StatsModule.onStart(this)
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopCamera in onPause, so the camera only runs while the activity is in the
        // foreground.
        qrcoderview.startCamera()
    }

    override fun onStop() {
        super.onStop()
        StatsModule.onStop()
    }

    override fun onPause() {
        super.onPause()
        qrcoderview.stopCamera()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home ->{
                // Same Up-as-Back handling as in the interactivities screen.
                super.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Stop scanning while the read code is being linked
    override fun onQRCodeRead(text: String?, points: Array<out PointF>?) {
        qrcoderview.stopCamera()
        // The decoded text may be null and is passed on unchanged.
        linkPresenter?.tryToLink(text)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked, since only CAMERA is requested. A denial leaves the
        // preview hidden for the rest of this activity's life, and there is no new request.
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            qrcoderview.visibility = View.VISIBLE
    }

}
