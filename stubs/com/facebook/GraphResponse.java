/* Stand-in for the Facebook SDK's Graph API response (no network here, not rebuilt). */
package com.facebook;

public class GraphResponse {
}
