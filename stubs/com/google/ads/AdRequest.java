// Stand-in for the ads SDK's AdRequest: a generic request with no targeting.
package com.google.ads;

public class AdRequest {
}
