package styleable;

import com.a82sd0.all3.R;

public class Styleables {
    // index 0 buttonTint, 1 useMaterialThemeColors
    public static final int[] MATERIAL_CHECK_BOX = R.styleable.MaterialCheckBox;
}
