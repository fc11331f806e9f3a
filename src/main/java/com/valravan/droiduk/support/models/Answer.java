package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * An answer of a Question. No code reads its fields, so it declares none.
 */
public class Answer implements Serializable {
}
