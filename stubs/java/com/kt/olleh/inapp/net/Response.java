/*
 * Stand-in for the olleh market in-app SDK (com.kt.olleh.inapp.net.Response): an API answer.
 */
package com.kt.olleh.inapp.net;

public class Response {
}
