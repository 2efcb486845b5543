/*
 * Shows the shop's root categories, each as a title followed by its own horizontal list.
 * onCreateView creates the presenter and asks it for the shop. The presenter answers through
 * onShowCategorysShop, which hides the spinner and builds one row per category. It can also answer
 * through one of the error callbacks, which hide the spinner. Clicks on categories or products
 * open the matching screen, and each one passes along the platform read from the "oblemex"
 * argument.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.StatsModule
import com.oblemex.interactvtymobile.oblemex.data.model.Category
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.Product
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenter
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import java.util.ArrayList

class ShopFragment : Fragment(), ShopFragmentInterface, ShopCategoryAdapter.OnItemClickListener {
    val TAG = ShopFragment::class.java.name

    /**
     * Starts as an empty list and is replaced by the presenter's results list when the shop
     * arrives.
     */
    private var categorias: MutableList<Category>? = null
    private var categoriesResult: CategorysResult? = null
    private var platform: Platform? = null
    /**
     * Overwritten for every row built, so after loading it refers only to the last row's adapter.
     */
    private var adapter: ShopCategoryAdapter? = null
    private var shopPresenterInterface: ShopPresenterInterface? = null
    private var categoryList: MutableList<Category>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This reads the fragment's own view; only when it is null is the layout inflated.
        var view=view
        if (view==null){
            view=inflater.inflate(R.layout.fragment_shop, container, false)
        }
        OblemexApp.getInstance().component.inject(this)
        shopPresenterInterface = ShopPresenter(this)
        categorias = ArrayList()
        categoryList = ArrayList()
        //      Set the platform received in the fragment arguments
        platform = arguments?.getSerializable("oblemex") as Platform?
        shopPresenterInterface?.getShop()
        //		Analytics _stats
        StatsModule.sendView(Globals.STATS_RootProductCategories)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Platform builds tint the spinner with the stored "color1" preference; other builds tint
        // it with the accent colour, and only below Lollipop.
        if (Globals.ISPLATAFORMA) {
            Utils.setColorFilter(view.findViewById<ProgressBar>(R.id.progress_loading_content).indeterminateDrawable, Utils.getPreferencesString("color1"))
        }else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Utils.setColorFilter(view.findViewById<ProgressBar>(R.id.progress_loading_content).indeterminateDrawable, resources.getColor(R.color.colorAccent))
            }
        }
    }
    override fun onStart() {
        super.onStart()
        StatsModule.onStart(activity)
    }

    override fun onStop() {
        super.onStop()
        StatsModule.onStop()
    }

//    Muestra la lista de todas las categorias raíces de un muro
    override fun onShowCategorysShop(categorysResult: CategorysResult) {
        categoriesResult = categorysResult
        categorias = categoriesResult!!.results
        view?.findViewById<ProgressBar>(R.id.progress_loading_content)?.visibility = View.INVISIBLE
        // Walks indexes 0 to size-1 and passes each index on as the row's RecyclerView id: three
        // categories give ids 0, 1 and 2. An empty result builds no rows and only hides the
        // spinner.
        var i = 0
        while (i <= categorias!!.size - 1) {
            createRecycler(i, categorias!![i])
            i++
        }

    }

    /**
     * Receives the category requested in onItemClick when a final category arrived without
     * products, then opens its product list.
     */
    override fun onGetCategory(category: Category) {
        val intent = Intent(activity, ShopProductsListActivity::class.java)
        intent.putExtra("productList", category)
        // The platform is passed on under the same "oblemex" key that this fragment reads from
        // its arguments.
        intent.putExtra("oblemex", platform)
        startActivity(intent)
    }

    override fun onErrorGetCategory(){
        view?.findViewById<ProgressBar>(R.id.progress_loading_content)?.visibility = View.INVISIBLE
    }

    override fun onItemClick(item: Category, v: View) {
        // A final category with products opens its product list directly. One whose product list
        // is null or empty is fetched first through the presenter. A non-final category opens a
        // list of its subcategories.
        if (item.is_final)
        {
            if (item.category_product != null && item.category_product!!.size != 0)
            {
                val intent = Intent(activity, ShopProductsListActivity::class.java)
                intent.putExtra("productList", item)
                intent.putExtra("oblemex", platform)
                startActivity(intent)
            }
            else
            {
                shopPresenterInterface?.getCategory(item.id)
            }
        }
        else
        {
            val intent = Intent(activity, ShopCategoryListActivity::class.java)
            intent.putExtra("category", item)
            intent.putExtra("oblemex", platform)
            startActivity(intent)
        }
    }

    override fun onShowErrorCategorys() {
        view?.findViewById<ProgressBar>(R.id.progress_loading_content)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(R.id.message_error)?.visibility = View.VISIBLE
    }

    /**
     * The product is wrapped in a products_cart under the "PRODUCT" key, with the platform under
     * "oblemex", for the detail screen.
     */
    override fun onItemClick(item: Product, v: View, recyclerViewId: Int, position: Int) {
        val bundle = Bundle()
        bundle.putSerializable("oblemex", this.platform)
        bundle.putSerializable("PRODUCT", products_cart(item.id,item,null,0,0.0))
        val intent = Intent(activity, ProductDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun createRecycler(i: Int, category: Category) {
        // Both lists must be non-null here. A category gets a row when it has at least one product
        // or child category, and because || short-circuits, the child list is only checked when
        // there are no products.
        if (category.category_product!!.size>0||category.child_categories!!.size>0) {
            if (context != null) {
                val recyclerView = RecyclerView(context!!)
                val layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                // The 64-pixel bottom margin separates each row from the next category title.
                params.setMargins(0, 0, 0, 64)
                recyclerView.layoutParams = params
                recyclerView.layoutManager = layoutManager
                recyclerView.id = i
                // Every row gets its own adapter over its category, with this fragment as the
                // click listener.
                adapter = ShopCategoryAdapter(category, platform, activity,this)
                recyclerView.adapter = adapter

                val textView = TextView(context)
                textView.text = category.name
                textView.textSize = 20f
                textView.setTextColor(resources.getColor(R.color.black))
                textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textView.setPadding(16, 0, 0, 16)
                // The title is added before its list, so each heading sits directly above its row
                // in the container.
                view?.findViewById<LinearLayout>(R.id.linear_recycler)?.addView(textView)
                view?.findViewById<LinearLayout>(R.id.linear_recycler)?.addView(recyclerView)
            }
        }
    }
}
