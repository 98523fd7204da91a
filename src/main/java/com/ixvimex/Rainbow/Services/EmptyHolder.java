/*
 * Declares a package-private class with no fields or methods.
 */
package com.ixvimex.Rainbow.Services;

class EmptyHolder {

}
