package bkav.android.inputmethod.gesture;

/**
 * Decides whether the path start -> vertex -> end turns sharply at the vertex, using the angle
 * between the two arms measured at the vertex.
 */
public class PointAngleChecker
{

    // toa do diem dau, giua, cuoi
    private TypedKey start;
    private TypedKey vertex;
    private TypedKey end;

    public PointAngleChecker(TypedKey start, TypedKey vertex, TypedKey end)
    {
        super();
        this.start = start;
        this.vertex = vertex;
        this.end = end;
    }

    /**
     * A",B",C" vector OB",OC" Cos(OB",OC") = (X"B*X"C+Y"B*Y"C)/√(Y"B^2+X"B^2)
     * √(X"C^2+Y"C^2) A B C tọa độ x y xB=XA-XB; yB= yA - yB
     */
    public boolean isSharpTurn()
    {

        // A zero-length arm would make the denominator zero and the cosine NaN, so coincident
        // points are never a sharp turn.
        if ((start.getXPos() == vertex.getXPos() && start.getYPos() == vertex.getYPos())
                || (end.getXPos() == vertex.getXPos() && end.getYPos() == vertex.getYPos()))
        {
            return false;
        }

        // Only x is negated, which mirrors both arms together; the dot product and lengths are
        // unchanged by it.
        int xA = -(start.getXPos() - vertex.getXPos());
        int yA = start.getYPos() - vertex.getYPos();

        int xC = -(end.getXPos() - vertex.getXPos());
        int yC = end.getYPos() - vertex.getYPos();

        // Taking the absolute value folds the cosine into 0..1, so angles over 90 degrees read as
        // their supplement. Example: arms (1,0) and (-1,1) give -1, folded to 1.
        float tu_so = xA * xC + yA * yC;
        if (tu_so < 0.0)
        {
            tu_so *= -1;
        }

        double mau_so = Math.sqrt((xA * xA + yA * yA)) * (Math.sqrt((xC * xC + yC * yC)));
        double cos_adc = tu_so / mau_so;

        // Rounding can push the ratio just past 1, where acos would return NaN.
        if (cos_adc < -1 || cos_adc > 1)
        {
            return false;
        }

        LatinIME.log(" cos " + cos_adc);
        // arcos

        double angle = ((float) Math.acos(cos_adc)) * 180 / Math.PI;

        if (angle < 0)
        {
            angle *= -1;
        }

        // acos of a non-negative value is at most 90, so this branch is not reached with the
        // folded cosine.
        if (angle > 150)
        {
            angle = 360 - (angle % 360);
        }

        // test nam trong goc 1, 2, 3, 4

        int startx = start.getXPos();
        int vertexx = vertex.getXPos();
        int endx = end.getXPos();

        int starty = start.getYPos();
        int vertexy = vertex.getYPos();
        int endy = end.getYPos();

        // Both arms lying strictly in the same quadrant around the vertex counts as a sharp turn
        // whatever the angle.
        if ((startx < vertexx && endx < vertexx && starty < vertexy && endy < vertexy)
                || (startx < vertexx && endx < vertexx && starty > vertexy && endy > vertexy)
                || (startx > vertexx && endx > vertexx && starty < vertexy && endy < vertexy)
                || (startx > vertexx && endx > vertexx && starty > vertexy && endy > vertexy))

        {
            LatinIME.log("DevLogBBB:--------nam trong goc phan tu----- " + vertex.getTone());
            return true;
        }

        double c = 180.0 - angle;

        LatinIME.log("DevLogBBB: " + vertex.getTone());

        LatinIME.log("DevLogBBB: " + c + " do " + start.getXPos() + ":" + start.getYPos() + "   " + vertex.getXPos()
                + ":" + vertex.getYPos() + "   " + end.getXPos() + ":" + end.getYPos() + "   ");

        // With the folded cosine the angle is 0..90, so c is 90..180. The turn is sharp only when
        // c is below 150, meaning the angle exceeds 30 degrees.
        if (c < 150)
        {
            LatinIME.log("DevLogBBB:------------- " + vertex.getTone());
            return true;
        }
        else
        {
            return false;
        }

    }
}
