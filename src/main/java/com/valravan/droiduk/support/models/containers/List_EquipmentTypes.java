package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.EquipmentType;

import java.util.ArrayList;

/**
 * ArrayList of EquipmentType data objects
 */
public class List_EquipmentTypes extends ArrayList<EquipmentType> {}
