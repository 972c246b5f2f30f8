/* Stand-in for a product's status in the ONE store plugin's converted response (com.b.a.b.o); nothing reads it. */
package com.b.a.b;

public class o {
}
