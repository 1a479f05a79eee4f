package com.obbetia.ad.Model;

/**
 * Element type of the terminal bind screen's picker data list; no member of it is read.
 */
public class JsonBean {
}
