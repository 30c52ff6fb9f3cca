/*
 * Package-private IllegalStateException subclass with a fixed serialVersionUID and only a
 * no-argument constructor.
 */
package com.drabera.nio;

class InvalidMarkException extends IllegalStateException {
    
    private static final long serialVersionUID = -4077955839046806711L;
    
    /**
     * Default constructor for InvalidMarkException
     */
    public InvalidMarkException() {
        super();
    }
}
