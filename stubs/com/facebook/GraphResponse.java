/* Stand-in for the Facebook SDK's graph response: carries nothing, there is no server here. */
package com.facebook;

public class GraphResponse {
}
