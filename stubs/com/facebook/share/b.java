/* Stand-in for the Facebook SDK's share result (share service, not rebuilt). */
package com.facebook.share;

public class b {
}
