/*
 * ArrayList of VirtualClass that is also Serializable and adds no members.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.ArrayList;

public class VirtualClassList extends ArrayList<VirtualClass> implements Serializable
{

}
