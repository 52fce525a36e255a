package com.google.android.gms.maps;

public final class R {
  private R() {}
  
  public static final class attr {
    private attr() {}
    
    public static final int ambientEnabled = 2130968624;
    
    public static final int cameraBearing = 2130968737;
    
    public static final int cameraMaxZoomPreference = 2130968738;
    
    public static final int cameraMinZoomPreference = 2130968739;
    
    public static final int cameraTargetLat = 2130968740;
    
    public static final int cameraTargetLng = 2130968741;
    
    public static final int cameraTilt = 2130968742;
    
    public static final int cameraZoom = 2130968743;
    
    public static final int latLngBoundsNorthEastLatitude = 2130969111;
    
    public static final int latLngBoundsNorthEastLongitude = 2130969112;
    
    public static final int latLngBoundsSouthWestLatitude = 2130969113;
    
    public static final int latLngBoundsSouthWestLongitude = 2130969114;
    
    public static final int liteMode = 2130969204;
    
    public static final int mapType = 2130969219;
    
    public static final int uiCompass = 2130969579;
    
    public static final int uiMapToolbar = 2130969580;
    
    public static final int uiRotateGestures = 2130969581;
    
    public static final int uiScrollGestures = 2130969582;
    
    public static final int uiScrollGesturesDuringRotateOrZoom = 2130969583;
    
    public static final int uiTiltGestures = 2130969584;
    
    public static final int uiZoomControls = 2130969585;
    
    public static final int uiZoomGestures = 2130969586;
    
    public static final int useViewLifecycle = 2130969589;
    
    public static final int zOrderOnTop = 2130969614;
  }
  
  public static final class id {
    private id() {}
    
    public static final int hybrid = 2131296675;
    
    public static final int none = 2131296866;
    
    public static final int normal = 2131296867;
    
    public static final int satellite = 2131296992;
    
    public static final int terrain = 2131297128;
  }
  
  public static final class styleable {
    public static final int[] MapAttrs;
    
    private styleable() {}
    
    public static final int MapAttrs_ambientEnabled = 0;
    
    public static final int MapAttrs_cameraBearing = 1;
    
    public static final int MapAttrs_cameraMaxZoomPreference = 2;
    
    public static final int MapAttrs_cameraMinZoomPreference = 3;
    
    public static final int MapAttrs_cameraTargetLat = 4;
    
    public static final int MapAttrs_cameraTargetLng = 5;
    
    public static final int MapAttrs_cameraTilt = 6;
    
    public static final int MapAttrs_cameraZoom = 7;
    
    public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
    
    public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
    
    public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;
    
    public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
    
    public static final int MapAttrs_liteMode = 12;
    
    public static final int MapAttrs_mapType = 13;
    
    public static final int MapAttrs_uiCompass = 14;
    
    public static final int MapAttrs_uiMapToolbar = 15;
    
    public static final int MapAttrs_uiRotateGestures = 16;
    
    public static final int MapAttrs_uiScrollGestures = 17;
    
    public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;
    
    public static final int MapAttrs_uiTiltGestures = 19;
    
    public static final int MapAttrs_uiZoomControls = 20;
    
    public static final int MapAttrs_uiZoomGestures = 21;
    
    public static final int MapAttrs_useViewLifecycle = 22;
    
    public static final int MapAttrs_zOrderOnTop = 23;
    
    static {
      int[] arrayOfInt = new int[24];
      arrayOfInt[0] = 2130968624;
      arrayOfInt[1] = 2130968737;
      arrayOfInt[2] = 2130968738;
      arrayOfInt[3] = 2130968739;
      arrayOfInt[4] = 2130968740;
      arrayOfInt[5] = 2130968741;
      arrayOfInt[6] = 2130968742;
      arrayOfInt[7] = 2130968743;
      arrayOfInt[8] = 2130969111;
      arrayOfInt[9] = 2130969112;
      arrayOfInt[10] = 2130969113;
      arrayOfInt[11] = 2130969114;
      arrayOfInt[12] = 2130969204;
      arrayOfInt[13] = 2130969219;
      arrayOfInt[14] = 2130969579;
      arrayOfInt[15] = 2130969580;
      arrayOfInt[16] = 2130969581;
      arrayOfInt[17] = 2130969582;
      arrayOfInt[18] = 2130969583;
      arrayOfInt[19] = 2130969584;
      arrayOfInt[20] = 2130969585;
      arrayOfInt[21] = 2130969586;
      arrayOfInt[22] = 2130969589;
      arrayOfInt[23] = 2130969614;
      MapAttrs = arrayOfInt;
    }
  }
}
