// Stand-in for the Adobe AIR runtime's API, which no registry serves: only what the extensions use.
package com.adobe.fre;

/** What the runtime loads first: it initializes the extension, asks it for contexts, and disposes it. */
public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
