/*
 * Final class with no declared members, so it offers nothing to call.
 */
package com.drabera.tianjinair.parser;

public final class ParserUtils {

}
