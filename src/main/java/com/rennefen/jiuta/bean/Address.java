/*
 * Declares no fields or methods of its own.
 */
package com.rennefen.jiuta.bean;

public class Address {
}
