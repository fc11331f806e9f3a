/*
 * Stores virtual classes, a single metadata record and collection entries in three ORMLite tables,
 * through DAOs that AndroidAnnotations injects from DatabaseHelper. Each method catches its own
 * exceptions, prints the stack trace, and reports failure as null, zero or no effect instead of
 * throwing, so callers must check results for null. Writes to the class table first stamp the
 * current time as the last-modified date.
 */
package com.valravan.droiduk.virtualclasses.support;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassCollectionModel;
import com.valravan.droiduk.support.models.VirtualClassCollectionResponse;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;

@EBean
public class VirtualClassDatabase implements VirtualClassDatabaseInterface {

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<VirtualClass, Integer> virtualClassDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<VirtualClassMetaData, Integer> virtualClassMetaDataDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<VirtualClassCollectionModel, Integer> virtualClassCollectionDataDao;

    /**
     *
     * Retrieve virtual class using _id
     */
    @Override
    public VirtualClass get(int virtualClassId) {
        VirtualClass vc = null;
        try {
            // queryForFirst gives null when no row has that _id, so a null result means either not
            // found or a failed query.
            vc = virtualClassDao.queryBuilder().where().eq("_id", virtualClassId).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vc;
    }

    /**
     *
     * Retrieve all Virtual Classes
     */
    @Override
    public List<VirtualClass> getAllVirtualClasses() {
        List<VirtualClass> list = null;
        try {
            // Newest classes come first; classes with the same creation date follow in class-name
            // order.
            list = virtualClassDao.queryBuilder().orderByRaw("creationDate DESC, className").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Used to retrieve virtual class using TAG
     */
    @Override
    public VirtualClass get(String tag) {
        VirtualClass vc = null;
        try {
            // A null tag returns null without querying the database.
            vc = (tag == null) ? null : virtualClassDao.queryBuilder().where().eq("tag", tag).queryForFirst();
        } catch (Exception e) {

            // When reading the tag fails, the rows with that tag are deleted and null is still
            // returned.
            try {
                DeleteBuilder<VirtualClass, Integer> deleteBuilder = virtualClassDao.deleteBuilder();
                deleteBuilder.where().eq("tag", tag);
                deleteBuilder.delete();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            
            e.printStackTrace();
        }
        return vc;
    }

    /**
     * Updates the virtual class database.
     *
     * @param obj VirtaulClass object to be updated
     */
    @Override
    public VirtualClass update(VirtualClass obj) {
        try {

            String lastModifiedDateString = ValraVanHelpers.parseDateToString(DateTime.now());
            obj.setLastModifiedDate(lastModifiedDateString);
            int changedRow = virtualClassDao.update(obj);
            // A changed-row count of zero means no stored row had obj's id, and it is reported as
            // null, the same as an exception.
            if(changedRow <= 0) {
                obj = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * Add virtual class to database.
     *
     * @param obj VirtualClass object to be added
     */
    @Override
    public VirtualClass create(VirtualClass obj) {

        VirtualClass vc = null;
        try {
            String lastModifiedDateString = ValraVanHelpers.parseDateToString(DateTime.now());
            obj.setLastModifiedDate(lastModifiedDateString);
            // createIfNotExists inserts obj only when no row has its id; otherwise it returns the
            // stored row, and the update below writes whichever object was returned back to the
            // table.
            vc = virtualClassDao.createIfNotExists(obj);
            virtualClassDao.update(vc);
        } catch (Exception e) {
            e.printStackTrace();
            vc = null;
        }
        return vc;
    }

    /**
     * Deletion of all rows which exist in the VirtualClass table. Prints the stack trace if it
     * fails to delete the rows.
     *
     */
    @Override
    public void deleteAll() {
        try {
            // A delete builder without a where clause removes every row in the table.
            virtualClassDao.deleteBuilder().delete();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Find the number of items present in the local database
     *
     * @return The number of Virtual Classes in the local database
     */
    @Override
    public long getAllVirtualClassesCount() {
        long count = 0;
        try {
            count = virtualClassDao.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public VirtualClassMetaData createVirtualClassMetaData(VirtualClassMetaData obj) {
        try {
            // createOrUpdate inserts obj or updates the row with its id; obj itself is returned on
            // success.
            virtualClassMetaDataDao.createOrUpdate(obj);
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    @Override
    public void deleteAllVirtualClassMetaData() {
        try {
            virtualClassMetaDataDao.deleteBuilder().delete();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    public VirtualClassMetaData getVirtualClassMetaData() {
        try {
            // Only the first row of an unordered query is used; null means the table is empty or
            // the query failed.
            if (virtualClassMetaDataDao.queryBuilder().countOf() > 0) {
                return virtualClassMetaDataDao.queryBuilder().query().get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteAllVirtualClassCollectionData() {
        try {
            // Counting first skips the delete when the table is already empty.
            if (virtualClassCollectionDataDao.queryBuilder().countOf() > 0) {
                virtualClassCollectionDataDao.deleteBuilder().delete();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    public VirtualClassCollectionResponse createVirtualClassCollectionData(
            VirtualClassCollectionResponse obj) {
        try {
            // Items are created one at a time; if one fails, the rows created before it remain and
            // the method returns null.
            for(VirtualClassCollectionModel item: obj) {
                virtualClassCollectionDataDao.create(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    @Override
    public VirtualClassCollectionResponse getVirtualClassCollectionData() {
        try {
            // Returns null, not an empty response, when the table has no rows or the read fails.
            if (virtualClassCollectionDataDao.queryBuilder().countOf() > 0) {
                VirtualClassCollectionResponse response = new VirtualClassCollectionResponse();
                List<VirtualClassCollectionModel> listItems = virtualClassCollectionDataDao.queryBuilder().query();

                if(listItems != null && listItems.size()> 0) {
                    response.addAll(listItems);
                }

                return response;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
