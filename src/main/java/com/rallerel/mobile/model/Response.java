/*
 * A plain holder for a private int status and a private message string.
 */
package com.rallerel.mobile.model;

public class Response {
    private int Status;
    private String message;

}
