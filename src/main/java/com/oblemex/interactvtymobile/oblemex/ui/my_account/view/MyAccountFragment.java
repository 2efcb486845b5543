package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import androidx.fragment.app.Fragment;

/**
 * Legacy account fragment, replaced by MyAccountActivity; kept as the Dagger inject target.
 */
@Deprecated
public class MyAccountFragment extends Fragment {
}
