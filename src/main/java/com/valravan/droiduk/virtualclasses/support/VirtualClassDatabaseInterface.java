/*
 * Declares the storage operations for virtual classes and two related record kinds, class metadata
 * and collection responses: lookups by int or String key, create and update calls that return a
 * record, a count and full list of classes, and a bulk delete for each kind.
 */
package com.valravan.droiduk.virtualclasses.support;

import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassCollectionResponse;
import com.valravan.droiduk.support.models.VirtualClassMetaData;

import java.util.List;

public interface VirtualClassDatabaseInterface {

	VirtualClass get( int id);
	VirtualClass get( String data);
	VirtualClass create(VirtualClass virtualClass);
	void deleteAll();
	VirtualClass update(VirtualClass classdata);
	long getAllVirtualClassesCount();
	List<VirtualClass> getAllVirtualClasses();
	void deleteAllVirtualClassMetaData();
	VirtualClassMetaData createVirtualClassMetaData(VirtualClassMetaData metadata);
	VirtualClassMetaData getVirtualClassMetaData();
	VirtualClassCollectionResponse createVirtualClassCollectionData(VirtualClassCollectionResponse response);
	VirtualClassCollectionResponse getVirtualClassCollectionData();
	void deleteAllVirtualClassCollectionData();
	
}
