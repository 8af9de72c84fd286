// Stand-in for the web-flow framework's PathConnections, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

public class PathConnections {
}
