package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.text.TextUtils;
import android.widget.ImageView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Image and price display shared by the shop and cart screens.
 */
public final class ShopViews {

    private ShopViews() {
    }

    /** Loads url into the view, or shows nologo when there is no url (Picasso rejects ""). */
    public static void showImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url))
            imageView.setImageResource(R.drawable.nologo);
        else
            CustomPicasso.get().load(url).error(R.drawable.nologo).into(imageView);
    }

    /** A price sent as a numeric string, in the platform currency; an absent price shows nothing. */
    public static String formatPrice(String amount) {
        if (TextUtils.isEmpty(amount))
            return "";
        return Utils.convertCurrency(Double.parseDouble(amount));
    }
}
