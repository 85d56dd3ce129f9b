/*
 * An empty class: it declares no fields or methods and carries no state.
 */
package com.rennefen.jiuta.http;

public class HttpEntity {
}
