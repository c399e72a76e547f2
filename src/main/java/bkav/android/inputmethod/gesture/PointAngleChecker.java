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

        // Both arms leave the vertex, so their cosine is that of the angle at the vertex; negated,
        // it is the cosine of the turn: 0 degrees for a straight line, 180 for a reversal.
        float tu_so = -(xA * xC + yA * yC);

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

        // A turn over 150 degrees (a reversal) gives a c of 0 or below, so it is sharp.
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

        // c is the angle at the vertex, 180 for a straight line. The turn is sharp only when c is
        // below 150, meaning the path turns by more than 30 degrees.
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
