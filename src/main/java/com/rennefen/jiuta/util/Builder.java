package com.rennefen.jiuta.util;

import cn.finalteam.galleryfinal.FunctionConfig;

/**
 * Builds the GalleryFinal FunctionConfig (setMutiSelectMaxSize, build).
 */
public class Builder extends FunctionConfig.Builder {
}
