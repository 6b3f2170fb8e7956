// Stand-in for ViseBle's PropertyType (com.vise.baseble.common.PropertyType): what a bound channel is used for.
package com.vise.baseble.common;

public enum PropertyType {
    PROPERTY_READ, PROPERTY_WRITE, PROPERTY_NOTIFY
}
