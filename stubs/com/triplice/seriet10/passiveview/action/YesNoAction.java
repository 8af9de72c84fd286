// Stand-in for the web-flow framework's YesNoAction, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview.action;

import java.io.Serializable;

public interface YesNoAction extends Serializable {
    void yes();

    void no();
}
