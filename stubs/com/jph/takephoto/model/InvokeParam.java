// Stand-in for the TakePhoto SDK (com.jph.takephoto.model.InvokeParam); H5Activity only declares a field of it.
package com.jph.takephoto.model;

public class InvokeParam {
}
