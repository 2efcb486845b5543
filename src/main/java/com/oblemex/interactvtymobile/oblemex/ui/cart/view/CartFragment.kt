/*
 * Shows the signed-in user's shopping cart and lets them remove items, open an item or check out.
 * Loading goes through a CartPresenter, which calls back into the show… methods; those store the
 * products, total and quantity and then redraw the list and the formatted total. The user and
 * platform come in as arguments. They decide whether checkout goes straight to card selection or
 * first asks for delivery data. The results of those screens come back through onActivityResult,
 * which either updates the stored user or reloads the cart.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.StatsModule
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountActivity
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * The fragment is the presenter's view and the adapter's click listener, so all presenter results
 * and row taps arrive at its override methods.
 */
class CartFragment : androidx.fragment.app.Fragment(), CartFragmentInterface,
    CartAdapter.OnItemClickListener {

    private var itemView: View? = null
    /**
     * Holds the last product list from the presenter. It starts as an empty list in onViewCreated,
     * so updateRecycler can read it with !!.
     */
    private var productsList: List<products_cart>? = null
    private var cartPresenterInterface: CartPresenterInterface? = null
    private var quantity = 0
    /**
     * The cart total from the last load. It is shown as currency and sent to card selection at
     * checkout, and it stays null until the first load succeeds.
     */
    private var total: Double? = null
    private var user: User? = null
    private var platform: Platform? = null
    /**
     * The row waiting for delete confirmation; deleteProduct reads it after the dialog closes.
     */
    private var product: products_cart? = null
    private var currency: String? = null
    /**
     * Request code for card selection. Any result for it takes the reload branch of
     * onActivityResult.
     */
    private val REQUEST_CODE = 1

    private var adapter: CartAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reuses the fragment's existing view if one is still attached instead of inflating the
        // layout again.
        val view: View =
            this.view ?: inflater.inflate(R.layout.fragment_cart, container, false)
        OblemexApp.getInstance().component.inject(this)
        // The presenter keeps this fragment as its view, so callbacks can arrive whenever a
        // request finishes.
        cartPresenterInterface = CartPresenter(this)

        // The user and platform come from arguments under the keys "USUARIO" and "oblemex".
        // Either may be null if the caller did not set them.
        user = arguments?.getSerializable("USUARIO") as User?
        platform = arguments?.getSerializable("oblemex") as Platform?
        StatsModule.sendView(Globals.STATS_RootCart)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner is tinted with the stored "color1" preference when the platform flag is set.
        // Otherwise it gets the accent colour only below Lollipop, and newer versions keep the
        // theme tint.
        if (Globals.ISPLATAFORMA) Utils.setColorFilter(
            view.findViewById<ProgressBar>(R.id.progressCart)!!.indeterminateDrawable,
            Utils.getPreferencesString("color1")
        ) else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) Utils.setColorFilter(
            view.findViewById<ProgressBar>(R.id.progressCart)!!.indeterminateDrawable,
            resources.getColor(R.color.colorAccent)
        )
        // Starts with an empty list so the adapter and updateRecycler have something to read
        // before the first load.
        productsList = ArrayList()

        currency = Utils.getPreferencesString("currency")

        view.findViewById<RecyclerView>(R.id.recyclerCart)?.layoutManager = LinearLayoutManager(context)
        adapter = CartAdapter(productsList, this)
        view.findViewById<RecyclerView>(R.id.recyclerCart)?.adapter = adapter
        // A pull-to-refresh only asks the presenter again; showProductos turns the refresh
        // indicator off.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
            .setOnRefreshListener { getProductsFromServer() }

        // Incomplete delivery data opens a dialog that leads to account editing. Complete data
        // goes straight to card selection.
        view.findViewById<AppCompatButton>(R.id.btn_checkout)?.setOnClickListener {
            if (!isDeliveryDataValid(user)) showAddDeliveryData() else showSelectCreditcard()
        }
    }

    /**
     * Reloads on every resume so changes made on other screens show up. The spinner appears first,
     * and a signed-out user gets a notice with no request sent.
     */
    override fun onResume() {
        view?.findViewById<ProgressBar>(R.id.progressCart)?.visibility = View.VISIBLE
        super.onResume()
        if (Utils.isLogin()) getProductsFromServer()
        else {
            view?.findViewById<TextView>(R.id.tvUserNotLogged)!!.visibility = View.VISIBLE
            view?.findViewById<ProgressBar>(R.id.progressCart)?.visibility = View.INVISIBLE
        }
    }

    /**
     * Delivery data counts as valid only with a non-null user and non-empty country, address,
     * city, province and postal code. A NIF is also required when the platform issues invoices.
     * Example: every address field filled, empty nif and invoicing on gives false. The platform
     * must be non-null for this check.
     */
    private fun isDeliveryDataValid(user: User?): Boolean {
        return ! (user == null || TextUtils.isEmpty(user.country) || TextUtils.isEmpty(user.address) || TextUtils.isEmpty(
            user.city
        ) ||
                        TextUtils.isEmpty(user.province) || TextUtils.isEmpty(user.postal_code) ||
                        platform!!.isIs_invoice && TextUtils.isEmpty(user.nif))
    }

    /**
     * Sends the user id and the current total to card selection. Its result returns with
     * REQUEST_CODE and triggers a cart reload.
     */
    private fun showSelectCreditcard() {
        val intent = Intent(activity, SelectCreditCardActivity::class.java)
        intent.putExtra("id", user!!.id)
        intent.putExtra("total", total)
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Builds the dialog only while the fragment has an activity; with none, nothing is shown.
     */
    private fun showAddDeliveryData() {
        var activity = activity
        var builder: MaterialAlertDialogBuilder? = null
        if(activity != null)
            builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
        if(builder != null) {
            builder.setPositiveButton(resources.getString(R.string.accept)) { dialog, id ->
                val bundle = Bundle()
                bundle.putSerializable("USUARIO", user)
                // The edit screen receives the platform under "plataforma", which differs from the
                // "oblemex" key this fragment reads its own argument from.
                bundle.putSerializable("plataforma", platform)
                bundle.putSerializable("delivery", true)
                val intent = Intent(this@CartFragment.activity, EditAccountActivity::class.java)
                intent.putExtras(bundle)
                // 10220: request code of the delivery data edit screen
                startActivityForResult(intent, 10220)
            }
            builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, id ->
                Utils.log("showAddDeliveryData, cancel")
            }
            var name = ""
            // The NIF text is inserted into the message only when the platform invoices.
            if (platform!!.isIs_invoice) name = getString(R.string.delivery_nif)
            builder.setTitle(resources.getString(R.string.delivery_title))
            builder.setMessage(
                String.format(
                    Locale.getDefault(),
                    getString(R.string.delivery_desc), name
                )
            )
            builder.show()
        }
    }

    /**
     * Stats tracking starts and stops together with the fragment's start and stop.
     */
    override fun onStart() {
        super.onStart()
        StatsModule.onStart(activity)
    }

    override fun onStop() {
        super.onStop()
        StatsModule.onStop()
    }

    /**
     * A successful delivery edit that returns a "USUARIO" extra replaces the stored user without
     * reloading. The owning BottomNavActivity gets the same user, so later screens see the new
     * address. Any other result, including a cancelled edit or any card-selection result, clears
     * the list, hides the total and reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == 10220 && resultCode == Activity.RESULT_OK){
            // A successful result without the user extra is ignored, so the old user stays.
            if(data == null || !data.hasExtra("USUARIO"))
                return
            val extras = data.extras
            this.user = extras!!.getSerializable("USUARIO") as User
            val act = activity
            if (act != null && act is BottomNavActivity) act.user = this.user
        }else{
            adapter?.update(ArrayList<products_cart>())
            view?.findViewById<LinearLayout>(R.id.linearLayout_total)!!.visibility = View.INVISIBLE
            getProductsFromServer()
        }
    }

    /**
     * Presenter callback with a fresh cart. It stores the values, hides the spinner, empty text
     * and refresh indicator, then redraws.
     */
    override fun showProductos(
        productscarts: List<products_cart>, total: Double?, quantity: Int,
        alerts: List<AlertApi2Cart?>?
    ) {
        this.productsList = productscarts
        this.quantity = quantity
        this.total = total
        view?.findViewById<ProgressBar>(R.id.progressCart)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(R.id.txt_no_products)?.visibility = View.INVISIBLE
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        updateRecycler()
        // All alerts are joined into one long snackbar, one message per line. Example: alerts "A"
        // and "B" give "A\nB\n".
        if (alerts != null && alerts.isNotEmpty()) {
            var message = ""
            for (alert in alerts) {
                message = message + alert!!.message + "\n"
            }
            Snackbar
                .make(
                    view!!.findViewById(R.id.linearLayout_total),
                    message,
                    Snackbar.LENGTH_LONG
                )
                .show()
        }
    }

    /**
     * A non-empty list shows the total row with the total formatted in the device locale and the
     * preferred currency, which defaults to "USD". Example: 12.5 with "EUR" on a US locale shows
     * "€12.50". An empty list hides the total and shows the empty-cart text.
     */
    private fun updateRecycler() {
        adapter?.update(productsList)
        if (!productsList!!.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.linearLayout_total)?.visibility = View.VISIBLE
            val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
            format.currency = Currency.getInstance(Utils.getPreferencesString("currency", "USD"))
            view?.findViewById<TextView>(R.id.textCartPrice)?.text = format.format(total)
        } else {
            view?.findViewById<LinearLayout>(R.id.linearLayout_total)?.visibility = View.INVISIBLE
            view?.findViewById<TextView>(R.id.txt_no_products)?.text =
                resources.getString(R.string.empty_cart_messagge)
            view?.findViewById<TextView>(R.id.txt_no_products)?.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing if the presenter has not been created yet.
     */
    private fun getProductsFromServer() {
        cartPresenterInterface?.getProducts()
    }

    /**
     * After checkout the transaction is begun, the whole back stack is popped, and then the main
     * container is replaced with ListenFragment under the "LISTEN" back-stack name.
     */
    override fun showCartCheckoutSuccess() {
        view?.findViewById<ProgressBar>(R.id.progressCart)?.visibility = View.INVISIBLE
        Toast.makeText(context, resources.getString(R.string.message_chekout), Toast.LENGTH_SHORT)
            .show()
        val fragment: Fragment = ListenFragment()
        val transaction: FragmentTransaction? = activity?.supportFragmentManager?.beginTransaction()
        activity?.supportFragmentManager?.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        transaction?.replace(R.id.main_container, fragment)?.addToBackStack("LISTEN")?.commit()
    }

    override fun showCartCheckoutError() {
        view?.findViewById<ProgressBar>(R.id.progressCart)?.visibility = View.INVISIBLE
        Snackbar
            .make(
                view!!.findViewById(R.id.linearLayout_total),
                R.string.message_error_purchase,
                Snackbar.LENGTH_LONG
            )
            .show()
    }

    /**
     * A reload brings in the list without the deleted item, and a toast confirms the deletion.
     */
    override fun showOnDeleteSuccess() {
        getProductsFromServer()
        Toast.makeText(context, resources.getString(R.string.message_delete_success), Toast.LENGTH_SHORT).show()
    }

    override fun showOnDeleteError() {
        Snackbar
            .make(
                view!!.findViewById(R.id.linearLayout_total),
                resources.getString(R.string.message_delete_error),
                Snackbar.LENGTH_LONG
            )
            .show()
    }

    /**
     * Opens the product detail, passing the platform under the same "oblemex" key this fragment
     * reads.
     */
    override fun onItemClick(item: products_cart, v: View) {

        val bundle = Bundle()
        bundle.putSerializable("PRODUCT", item)
        bundle.putSerializable("oblemex", platform)
        val i = Intent(activity, ProductDetailActivity::class.java)
        i.putExtras(bundle)
        startActivity(i)
    }

    /**
     * The item is remembered before the dialog opens because the Yes button only calls
     * deleteProduct, which reads the stored product. The dialog is skipped while the fragment has
     * no activity.
     */
    override fun onDeleteClick(item: products_cart, v: View) {
        itemView = v
        product = item
        var activity = activity
        var builder: MaterialAlertDialogBuilder? = null
        if(activity != null)
            builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
        if(builder != null) {
            builder.setPositiveButton(resources.getString(R.string.yes)) { dialog, id ->
                deleteProduct()
            }
            builder.setNegativeButton(resources.getString(R.string.no)) { dialog, id -> }
            builder.setTitle(resources.getString(R.string.action_delete_item))
            builder.show()
        }
    }

    private fun deleteProduct() {
        // Only the id is sent; the presenter answers through showOnDeleteSuccess or
        // showOnDeleteError.
        cartPresenterInterface?.deleteProducts(product!!.id)
    }

    /**
     * Shows the connection error in the same text view used for the empty-cart message.
     */
    override fun showOnErrorConnection() {
        view?.findViewById<ProgressBar>(R.id.progressCart)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(R.id.txt_no_products)?.text =
            resources.getString(R.string.error_connection_cart)
        view?.findViewById<TextView>(R.id.txt_no_products)?.visibility = View.VISIBLE
    }

    /**
     * Both token callbacks only write a log line; the screen does not change.
     */
    override fun onSuccessSendStripeToken() {
        Utils.log("onSuccessSendStripoToken, TOKEN ENVIADO")
    }

    override fun onErrorSendStripeToken(error: String) {
        Utils.log("onSuccessSendStripoToken, ERROR AL ENVIAR EL TOKEN $error")
    }
}
