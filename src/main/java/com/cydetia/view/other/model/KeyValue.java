package com.cydetia.view.other.model;

import java.io.Serializable;

/** A pair, such as a person's ID (key) and name (value). */
public class KeyValue<K, V> implements Serializable {

	private static final long serialVersionUID = 1L;

	public K key;
	public V value;
}
