/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.galrezo.common.utils;

public class RunTimePermissions {
}
