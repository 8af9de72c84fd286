// Stand-in for the web-flow framework's OkActionAdapter, the action a message dialog runs on OK, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview.action.adapter;

public class OkActionAdapter {
}
