/*
 * Declares an empty final class with no fields or methods.
 */
package com.drabera.tianjinair.net;

public final class Server {
}
