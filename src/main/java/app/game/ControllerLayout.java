/*
 * Maps each supported controller kind to a fixed set of input codes for face buttons, shoulders,
 * triggers, dpad, sticks, movement axes and extra buttons. The nested Platform class classifies
 * the running system in its static block. Under Dalvik it uses the Android device name, and
 * elsewhere it uses the lowercased os.name property. The constructor picks a row from the
 * requested ControllerType, and for Xbox, SNES and the types without their own case it also
 * switches on Platform.current. Every mapping is a final field, so a layout never changes after
 * construction and a different mapping needs a new instance.
 */
package app.game;

import java.lang.reflect.Field;

public class ControllerLayout
{
    /**
     * osName, current and isOuyaDevice are set by the static block, which Java runs once when this
     * class is first initialized. The layout constructor reads current only for the Xbox, SNES and
     * fallback types, so only those can cause that initialization from here.
     */
    public static class Platform
            {
                /**
                 * Ouya and Android are chosen only under Dalvik, and the remaining values come
                 * only from the os.name checks.
                 */
                public static enum OsType {
                    Windows, Mac, Unix, Solaris, Other, Android, Ouya, Linux
                }
                /**
                 * Lowercased once so that the contains checks below ignore case; for example
                 * "Windows 10" becomes "windows 10" and matches the "win" test.
                 */
                public static final String osName = System.getProperty("os.name").toLowerCase();
                /**
                 * Set true either by an exact device-name match or by a device name containing
                 * "ouya". Only the second also sets current to Ouya.
                 */
                public static boolean isOuyaDevice = false;
                public static OsType current;
                static
                {
                    System.out.println("os.name: " + osName);
                    // A Dalvik VM means Android, where the device name alone decides between Ouya
                    // and Android and os.name is not tested.
                    if (System.getProperty("java.vm.name").equalsIgnoreCase("Dalvik"))
                    {
                        Object osString = null;
                        try
                        {
                            // Looking the class up by name lets this code compile and run with no
                            // Android classes on the classpath. Any exception in the lookup is
                            // swallowed and leaves osString null.
                            Class c = Class.forName("android.os.Build");
                            Field buildField = c.getDeclaredField("DEVICE");
                            // DEVICE is read as a static field, hence the null receiver.
                            osString = buildField.get(null);
                            if(osString!=null)
                            {
                                osString = osString.toString().toLowerCase();
                                // Exact matches only: "cardhu" sets the flag here, but it lacks
                                // "ouya", so current still ends up as OsType.Android below.
                                isOuyaDevice = "ouya_1_1".equals(osString) || "cardhu".equals(osString);
                                System.out.println ("Device: " + osString);
                            }
                        }
                        catch (Exception e) {}


                                                        // A substring test on the lowercased name:
                                                        // "ouya_1_1" contains "ouya" and selects
                                                        // OsType.Ouya. A null name left by a failed lookup
                                                        // falls through to Android.
                                                        if (osString!=null && ((String)osString).contains("ouya"))
                            {
                                current = OsType.Ouya;
                                isOuyaDevice = true;
                            }
                        else
                                current = OsType.Android;
                    }
                    else
                    {
                        // Tests run in order and the first hit wins. "linux" is caught before the
                        // generic "nux" test, so Unix is left for names such as one containing
                        // "aix". "sunos" gives Solaris, and an unmatched name such as "freebsd"
                        // gives Other.
                        current = (osName.contains("linux")) ? OsType.Linux : (osName.contains(
                              "win")) ? OsType.Windows : (osName.contains(
                                      "mac")) ? OsType.Mac : (osName.contains("nix")
                                                            || osName.contains("nux") || osName.contains(
                                              "aix")) ? OsType.Unix : ((osName.contains("sunos")) ? OsType.Solaris : OsType.Other);
                    }
                }
            }
    /**
     * Face button codes; -1 appears wherever a row assigns no code to a control.
     */
    public final int buttonA;
    public final int buttonB;
    public final int buttonX;
    public final int buttonY;
    public final int buttonStart;
    /**
     * The flags are set separately from the code fields, so a flag can be true while its codes are
     * -1; in the MOGA row, for example, useDpad is true and all four dpad codes are -1.
     */
    public final boolean hasTriggers;
    public final boolean useDpad;
    public final int dpadUp;
    public final int dpadDown;
    public final int dpadLeft;
    public final int dpadRight;
    /**
     * When true, leftStickAxis and rightStickAxis carry the row's stick axis indexes.
     */
    public final boolean hasAnalogSticks;
    public final int leftStickAxis;
    public final int rightStickAxis;
    public final int buttonLB;
    public final int buttonRB;
    public final int buttonLT;
    public final int buttonRT;
    public final int buttonBack;
    public final int buttonGuide;
    /**
     * Movement axis indexes. Both Windows rows use 1 for horizontal and 0 for vertical, the
     * reverse of the Linux and Android rows.
     */
    public final int horizontalAxis;
    public final int verticalAxis;

    /**
     * Buttons beyond the classic pad. The last three receive codes only in the AndroidTv row and
     * are -1 for every other type.
     */
    public final int buttonMenu;
    public final int buttonView;
    public final int buttonHome;
    public final int buttonShare;
    public final int buttonAux;
    public final int buttonExtra;
    public final int buttonTouchpad;
    public final int buttonSpare1;
    public final int buttonSpare2;
    /**
     * The type passed to the constructor, kept so callers can tell which row produced the codes.
     */
    public final ControllerType layoutType;


    /**
     * Ouya and Keira have no case of their own in the constructor and take its fallback branch.
     */
    public static enum ControllerType
            {
                AndroidTv, Ouya, Xbox, SNES, Keyboard, MOGA, Keira;

            }


            
    /**
     * Each final field must be assigned exactly once on every path. So each branch writes all the
     * shared fields, and the three AndroidTv-only fields are assigned either before its early
     * return or once after the switch.
     */
    public ControllerLayout(ControllerType layoutType)
    {
        this.layoutType = layoutType;

                // The outer key is the requested type. MOGA, AndroidTv and Keyboard ignore the
                // platform, while Xbox, SNES and the fallback branch switch again on
                // Platform.current.
                switch (layoutType)
        {
            // One row for every platform: buttons use codes in the 500s and movement uses axes 100
            // and 101, with the sticks, dpad codes and several buttons left at -1.
            case MOGA:
                buttonA = 500;
                buttonB = 502;
                buttonX = 503;
                buttonY = 501;
                buttonStart = -1;
                hasTriggers = false;
                useDpad = true;
                dpadUp = -1;
                dpadDown = -1;
                dpadLeft = -1;
                dpadRight = -1;
                hasAnalogSticks = false;
                leftStickAxis = -1;
                rightStickAxis = -1;
                buttonLB = 504;
                buttonRB = -1;
                buttonLT = -1;
                buttonRT = 505;
                buttonBack = -1;
                buttonGuide = -1;
                horizontalAxis = 100;
                verticalAxis = 101;
                buttonMenu = -1;
                buttonView = -1;
                buttonHome = -1;
                buttonShare = -1;
                buttonAux = -1;
                buttonExtra = 510;
                break;

            // The only row with a touchpad and spare buttons; buttonGuide and buttonShare both
            // carry 107 here.
            case AndroidTv:
                buttonA = 96;
                buttonB = 99;
                buttonX = 100;
                buttonY = 97;
                buttonStart = -1;
                hasTriggers = false;
                useDpad = false;
                dpadUp = -1;
                dpadDown = -1;
                dpadLeft = -1;
                dpadRight = -1;
                hasAnalogSticks = true;
                leftStickAxis = 15;
                rightStickAxis = 16;
                buttonLB = 102;
                buttonRB = -1;
                buttonLT = 106;
                buttonRT = 103;
                buttonBack = -1;
                buttonGuide = 107;
                horizontalAxis = 0;
                verticalAxis = 1;
                buttonMenu = 17;
                buttonView = 11;
                buttonHome = 14;
                buttonShare = 107;
                buttonAux = -1;
                buttonExtra = 108;
                buttonTouchpad = 84;
                buttonSpare1 = 23;
                buttonSpare2 = 22;
                // Returning here skips the assignments after the switch. Those would set
                // buttonTouchpad, buttonSpare1 and buttonSpare2 a second time, which Java rejects
                // for final fields.
                return;

            // Mac, Unix, Solaris and Other all share this switch's default row.
            case Xbox:
                switch (Platform.current)
                {
                    // Linux and Windows differ in buttonLT, buttonGuide, the movement axes, the
                    // menu-group buttons and buttonExtra; for example, the left trigger is 9 on
                    // Linux and 3 on Windows.
                    case Linux:
                    
                        buttonA = 0;
                        buttonB = 2;
                        buttonX = 3;
                        buttonY = 1;
                        buttonStart = 7;
                        hasTriggers = true;
                        useDpad = false;
                        dpadUp = -1;
                        dpadDown = -1;
                        dpadLeft = -1;
                        dpadRight = -1;
                        hasAnalogSticks = false;
                        leftStickAxis = -1;
                        rightStickAxis = -1;
                        buttonLB = 4;
                        buttonRB = -1;
                        buttonLT = 9;
                        buttonRT = 5;
                        buttonBack = -1;
                        buttonGuide = 10;
                        horizontalAxis = 0;
                        verticalAxis = 1;
                        buttonMenu = 2;
                        buttonView = 3;
                        buttonHome = 4;
                        buttonShare = 5;
                        buttonAux = 6;
                        buttonExtra = 8;
                        break;
                    case Windows:
                        buttonA = 0;
                        buttonB = 2;
                        buttonX = 3;
                        buttonY = 1;
                        buttonStart = 7;
                        hasTriggers = true;
                        useDpad = false;
                        dpadUp = -1;
                        dpadDown = -1;
                        dpadLeft = -1;
                        dpadRight = -1;
                        hasAnalogSticks = false;
                        leftStickAxis = -1;
                        rightStickAxis = -1;
                        buttonLB = 4;
                        buttonRB = -1;
                        buttonLT = 3;
                        buttonRT = 5;
                        buttonBack = -1;
                        buttonGuide = 9;
                        horizontalAxis = 1;
                        verticalAxis = 0;
                        buttonMenu = 4;
                        buttonView = 3;
                        buttonHome = 2;
                        buttonShare = 4;
                        buttonAux = 6;
                        buttonExtra = 7;
                        break;
                    // The Ouya and Android rows match in faces, sticks and shoulders but differ in
                    // buttonStart, buttonAux and buttonExtra (82, -1, 108 against 108, 109, 110).
                    case Ouya:
                        buttonA = 96;
                        buttonB = 99;
                        buttonX = 100;
                        buttonY = 97;
                        buttonStart = 82;
                        hasTriggers = false;
                        useDpad = false;
                        dpadUp = -1;
                        dpadDown = -1;
                        dpadLeft = -1;
                        dpadRight = -1;
                        hasAnalogSticks = true;
                        leftStickAxis = 6;
                        rightStickAxis = 7;
                        buttonLB = 102;
                        buttonRB = -1;
                        buttonLT = 106;
                        buttonRT = 103;
                        buttonBack = -1;
                        buttonGuide = 107;
                        horizontalAxis = 0;
                        verticalAxis = 1;
                        buttonMenu = 2;
                        buttonView = 3;
                        buttonHome = 4;
                        buttonShare = 5;
                        buttonAux = -1;
                        buttonExtra = 108;
                        break;
                    case Android:
                        buttonA = 96;
                        buttonB = 99;
                        buttonX = 100;
                        buttonY = 97;
                        buttonStart = 108;
                        hasTriggers = false;
                        useDpad = false;
                        dpadUp = -1;
                        dpadDown = -1;
                        dpadLeft = -1;
                        dpadRight = -1;
                        hasAnalogSticks = true;
                        leftStickAxis = 6;
                        rightStickAxis = 7;
                        buttonLB = 102;
                        buttonRB = -1;
                        buttonLT = 106;
                        buttonRT = 103;
                        buttonBack = -1;
                        buttonGuide = 107;
                        horizontalAxis = 0;
                        verticalAxis = 1;
                        buttonMenu = 2;
                        buttonView = 3;
                        buttonHome = 4;
                        buttonShare = 5;
                        buttonAux = 109;
                        buttonExtra = 110;
                        break;
                    // Same values as the fallback branch's Linux row: dpad enabled, sticks off.
                    default:
                        buttonA = 3;
                        buttonB = 4;
                        buttonX = 5;
                        buttonY = 6;
                        buttonStart = 17;
                        hasTriggers = false;
                        useDpad = true;
                        dpadUp = 11;
                        dpadDown = 12;
                        dpadLeft = 14;
                        dpadRight = 13;
                        hasAnalogSticks = false;
                        leftStickAxis = -1;
                        rightStickAxis = -1;
                        buttonLB = 7;
                        buttonRB = 15;
                        buttonLT = 9;
                        buttonRT = 8;
                        buttonBack = 16;
                        buttonGuide = 10;
                        horizontalAxis = 0;
                        verticalAxis = 1;
                        buttonMenu = 2;
                        buttonView = 3;
                        buttonHome = 4;
                        buttonShare = 5;
                        buttonAux = -1;
                        buttonExtra = 18;
                        break;
                }                
                
                break;
            // SNES uses one row on every platform; the Linux and Windows labels simply fall
            // through to default.
            case SNES:

                switch (Platform.current)
                {
                    case Linux:
                    case Windows:
                    default:
                        buttonA = 0;
                        buttonB = 2;
                        buttonX = 3;
                        buttonY = 1;
                        buttonStart = -1;
                        hasTriggers = false;
                        useDpad = false;
                        dpadUp = -1;
                        dpadDown = -1;
                        dpadLeft = -1;
                        dpadRight = -1;
                        // This row reports sticks on axes 0 and 1 and leaves horizontalAxis and
                        // verticalAxis at -1.
                        hasAnalogSticks = true;
                        leftStickAxis = 0;
                        rightStickAxis = 1;
                        buttonLB = 5;
                        buttonRB = -1;
                        buttonLT = -1;
                        buttonRT = 6;
                        buttonBack = -1;
                        buttonGuide = -1;
                        horizontalAxis = -1;
                        verticalAxis = -1;
                        buttonMenu = -1;
                        buttonView = -1;
                        buttonHome = -1;
                        buttonShare = -1;
                        buttonAux = -1;
                        buttonExtra = -1;
                        break;
                }
                break;
            // Independent of the platform: buttonY and buttonAux share code 4, and the four dpad
            // directions take codes 19 to 22.
            case Keyboard:
                buttonA = 66;
                buttonB = -1;
                buttonX = -1;
                buttonY = 4;
                buttonStart = 131;
                hasTriggers = false;
                useDpad = true;
                dpadUp = 19;
                dpadDown = 20;
                dpadLeft = 22;
                dpadRight = 21;
                hasAnalogSticks = false;
                leftStickAxis = -1;
                rightStickAxis = -1;
                buttonLB = -1;
                buttonRB = -1;
                buttonLT = -1;
                buttonRT = -1;
                buttonBack = -1;
                buttonGuide = -1;
                horizontalAxis = -1;
                verticalAxis = -1;
                buttonMenu = -1;
                buttonView = -1;
                buttonHome = -1;
                buttonShare = -1;
                buttonAux = 4;
                buttonExtra = -1;
                break;
            // Reached for ControllerType.Ouya and Keira, the two types without a case above, and
            // picks a row by platform.
            default:
                switch (Platform.current)
                {
                    case Linux:
                        buttonA = 3;
                        buttonB = 4;
                        buttonX = 5;
                        buttonY = 6;
                        buttonStart = 17;
                        hasTriggers = false;
                        useDpad = true;
                        dpadUp = 11;
                        dpadDown = 12;
                        dpadLeft = 14;
                        dpadRight = 13;
                        hasAnalogSticks = false;
                        leftStickAxis = -1;
                        rightStickAxis = -1;
                        buttonLB = 7;
                        buttonRB = 15;
                        buttonLT = 9;
                        buttonRT = 8;
                        buttonBack = 16;
                        buttonGuide = 10;
                        horizontalAxis = 0;
                        verticalAxis = 1;
                        buttonMenu = 2;
                        buttonView = 3;
                        buttonHome = 4;
                        buttonShare = 5;
                        buttonAux = -1;
                        buttonExtra = 18;
                        break;
                    case Windows:
                
                        buttonA = 0;
                        buttonB = 1;
                        buttonX = 2;
                        buttonY = 3;
                        buttonStart = 14;
                        hasTriggers = false;
                        useDpad = true;
                        dpadUp = 8;
                        dpadDown = 9;
                        dpadLeft = 11;
                        dpadRight = 10;
                        hasAnalogSticks = false;
                        leftStickAxis = -1;
                        rightStickAxis = -1;
                        buttonLB = 4;
                        buttonRB = -1;
                        buttonLT = 6;
                        buttonRT = 5;
                        buttonBack = -1;
                        buttonGuide = 7;
                        horizontalAxis = 1;
                        verticalAxis = 0;
                        buttonMenu = 4;
                        buttonView = 3;
                        buttonHome = 2;
                        buttonShare = 5;
                        buttonAux = -1;
                        buttonExtra = 15;
                        break;
                    // Unlike the Xbox Ouya row, this one enables the dpad with codes 19 to 22 and
                    // reports no sticks.
                    case Ouya:

                        buttonA = 96;
                        buttonB = 99;
                        buttonX = 100;
                        buttonY = 97;
                        buttonStart = 82;
                        hasTriggers = false;
                        useDpad = true;
                        dpadUp = 19;
                        dpadDown = 20;
                        dpadLeft = 22;
                        dpadRight = 21;
                        hasAnalogSticks = false;
                        leftStickAxis = -1;
                        rightStickAxis = -1;
                        buttonLB = 102;
                        buttonRB = 104;
                        buttonLT = 106;
                        buttonRT = 103;
                        buttonBack = 105;
                        buttonGuide = 107;
                        horizontalAxis = 0;
                        verticalAxis = 1;
                        buttonMenu = 2;
                        buttonView = 3;
                        buttonHome = 4;
                        buttonShare = 5;
                        buttonAux = -1;
                        buttonExtra = -1;
                        break;
                    // Here every button code falls in one contiguous block from 96 to 110, a
                    // different numbering from the Xbox Android row.
                    case Android:
                        buttonA = 96;
                        buttonB = 97;
                        buttonX = 98;
                        buttonY = 99;
                        buttonStart = 107;
                        hasTriggers = false;
                        useDpad = true;
                        dpadUp = 104;
                        dpadDown = 105;
                        dpadLeft = 108;
                        dpadRight = 109;
                        hasAnalogSticks = false;
                        leftStickAxis = -1;
                        rightStickAxis = -1;
                        buttonLB = 100;
                        buttonRB = 110;
                        buttonLT = 102;
                        buttonRT = 101;
                        buttonBack = 106;
                        buttonGuide = 103;
                        horizontalAxis = 0;
                        verticalAxis = 1;
                        buttonMenu = 2;
                        buttonView = 3;
                        buttonHome = 4;
                        buttonShare = 5;
                        buttonAux = -1;
                        buttonExtra = 0;
                        break;
                    // As the last case, control leaves the switch without needing a break.
                    default:
                        buttonA = 3;
                        buttonB = 4;
                        buttonX = 5;
                        buttonY = 6;
                        buttonStart = 17;
                        hasTriggers = false;
                        useDpad = true;
                        dpadUp = 11;
                        dpadDown = 12;
                        dpadLeft = 14;
                        dpadRight = 13;
                        hasAnalogSticks = false;
                        leftStickAxis = -1;
                        rightStickAxis = -1;
                        buttonLB = 7;
                        buttonRB = 15;
                        buttonLT = 9;
                        buttonRT = 8;
                        buttonBack = 16;
                        buttonGuide = 10;
                        horizontalAxis = 0;
                        verticalAxis = 1;
                        buttonMenu = 2;
                        buttonView = 3;
                        buttonHome = 4;
                        buttonShare = 5;
                        buttonAux = -1;
                        buttonExtra = 18;
                }
        }

        // Reached by every branch except AndroidTv, which returned earlier; on those paths this is
        // the only assignment of these three fields.
        buttonTouchpad = -1;
        buttonSpare1 = -1;
        buttonSpare2 = -1;
    }
}
