/*
 * Lists the devices the server returns for the account and marks the one this phone runs on. The
 * request starts in onCreate through an AccountPresenter built for this screen. The progress bar
 * stays until showDevices or showErrorDevices hides it. An empty list or a failure shows a message
 * in place of the list; otherwise DevicesAdapter binds each device.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Device
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

/**
 * The devices that have used the account ("USUARIO"), as the server lists them; this device is
 * marked.
 */
class MyDevicesActivity : AppCompatActivity(), MyDevicesInterface {
    /**
     * This is set in onCreate before getDevices is called.
     */
    private var presenterInterface: AccountPresenterInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_devices)
        OblemexApp.getInstance().component.inject(this)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.my_devices_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The user is used only for the subtitle; without the extra the subtitle is null and
        // nothing shows there.
        val user = intent.getSerializableExtra("USUARIO") as User?
        supportActionBar?.title = getString(R.string.account_devices)
        supportActionBar?.subtitle = user?.username

        // The layout manager is set before any result, so the adapter can be attached as soon as
        // the list arrives.
        findViewById<RecyclerView>(R.id.my_devices_list).layoutManager = LinearLayoutManager(this)
        presenterInterface = AccountPresenter(this)
        // The request is sent as soon as the screen is created; both result paths hide the
        // progress bar.
        presenterInterface?.getDevices()
    }

    override fun showDevices(devices: List<Device>) {
        findViewById<ProgressBar>(R.id.my_devices_progress).visibility = View.GONE
        // An empty list counts as success but shows message_no_devices, and no adapter is
        // attached.
        if (devices.isEmpty()) {
            showMessage(getString(R.string.message_no_devices))
        } else {
            // Utils.getUIDDevice gives this phone's id, which the adapter compares against each
            // device_id.
            findViewById<RecyclerView>(R.id.my_devices_list).adapter =
                DevicesAdapter(devices, Utils.getUIDDevice(contentResolver))
        }
    }

    override fun showErrorDevices() {
        findViewById<ProgressBar>(R.id.my_devices_progress).visibility = View.GONE
        showMessage(getString(R.string.message_error_devices))
    }

    /**
     * The same text view serves both the empty-list and the error message.
     */
    private fun showMessage(message: String) {
        findViewById<TextView>(R.id.my_devices_message).apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Binds a fixed list; nothing here changes it after the adapter is built.
     */
    private class DevicesAdapter(private val devices: List<Device>, private val thisDevice: String?) :
        RecyclerView.Adapter<DevicesAdapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.device_name)
            val uid: TextView = view.findViewById(R.id.device_uid)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val device = devices[position]
            // The label falls back from name to device_id to an empty string. A device with name
            // null and device_id "abc" shows "abc".
            val name = device.name ?: device.device_id ?: ""
            // When device_id equals this phone's id, the label is the this_device string formatted
            // with the name.
            holder.name.text = if (device.device_id == thisDevice)
                holder.itemView.context.getString(R.string.this_device, name) else name
            // An unknown id shows as an empty line instead of the text "null".
            holder.uid.text = device.device_id ?: ""
        }

        override fun getItemCount(): Int = devices.size
    }
}
