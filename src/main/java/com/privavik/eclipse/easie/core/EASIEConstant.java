package com.privavik.eclipse.easie.core;

/**
 * Constants shared by the EASIE server plug-ins.
 */
public interface EASIEConstant {
}
