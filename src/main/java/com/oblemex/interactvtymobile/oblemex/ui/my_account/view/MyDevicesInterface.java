package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Device;

import java.util.List;

/**
 * The devices screen: the devices registered to the account.
 */
public interface MyDevicesInterface {
    void showDevices(List<Device> devices);

    void showErrorDevices();
}
