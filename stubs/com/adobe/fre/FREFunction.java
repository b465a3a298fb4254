// Stand-in for the Adobe AIR runtime's API, which no registry serves: only what the extensions use.
package com.adobe.fre;

/** A function that the application's ActionScript calls by the name its context gives it. */
public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
