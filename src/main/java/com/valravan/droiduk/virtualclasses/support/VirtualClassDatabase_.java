/*
 * Connects the virtual class storage layer to the app's ORMLite database. Construction gets the
 * DatabaseHelper for the given context and asks it for one DAO per record type, storing each in a
 * field inherited from VirtualClassDatabase. Because the constructor is private, these fields are
 * set before any caller receives the instance.
 */
package com.valravan.droiduk.virtualclasses.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassCollectionModel;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class VirtualClassDatabase_
    extends VirtualClassDatabase
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private VirtualClassDatabase_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call rather than caching one, so each call runs init_ and
     * fetches the DAOs again.
     */
    public static VirtualClassDatabase_ getInstance_(Context context) {
        return new VirtualClassDatabase_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        // Each DAO is fetched in its own try block, so a SQLException for one type is only logged
        // and leaves that field unassigned while the other DAOs still load.
        try {
            virtualClassDao = databaseHelper_.getDao(VirtualClass.class);
        } catch (SQLException e) {
            Log.e("VirtualClassDatabase_", "Could not create DAO virtualClassDao" , e);
        }
        try {
            virtualClassMetaDataDao = databaseHelper_.getDao(VirtualClassMetaData.class);
        } catch (SQLException e) {
            Log.e("VirtualClassDatabase_", "Could not create DAO virtualClassMetaDataDao" , e);
        }
        try {
            virtualClassCollectionDataDao = databaseHelper_.getDao(VirtualClassCollectionModel.class);
        } catch (SQLException e) {
            Log.e("VirtualClassDatabase_", "Could not create DAO virtualClassCollectionDataDao" , e);
        }
    }

    /**
     * Swaps in the new context and reruns init_, which gets the helper and all three DAOs again
     * for that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
