/**
 * Static numeric helpers: two conjugate-gradient solvers for a x = b, one in double and one in
 * float precision, plus mean functions. Each solver starts from x = 0, with the residual and the
 * search direction both set to b. It runs four iterations and returns the last iterate, or null if
 * anything throws. The float version also prints the means of each iterate and residual, using
 * text from the strings table. Both solvers read Grid.halted once at entry.
 */
public class MathUtil
{
    public MathUtil()
    {
        super();
    }

    // Conjugate gradient solve of a x = b, fixed at four iterations
    public static DoubleMatrix solveMatrix(DoubleMatrix a, DoubleMatrix b)
    {
        // The halt flag is read once; when it is set, each loop stops after its first pass, so the
        // solver returns the first iterate.
        boolean break_ = (Grid.halted);

        try
        {
            // n comes from a's column count; r and p copy b's shape, so b needs n rows for the
            // products and sums below to line up.
            int n = a.cols;
            int m = b.rows;

            DoubleMatrix x = new DoubleMatrix(n, 1);
            DoubleMatrix x1 = new DoubleMatrix(n, 1);

            DoubleMatrix r = new DoubleMatrix(n, 1);
            DoubleMatrix r1 = new DoubleMatrix(n, 1);
            DoubleMatrix p = new DoubleMatrix(n, 1);
            DoubleMatrix Ap = new DoubleMatrix(n, 1);

            DoubleMatrix r1t = new DoubleMatrix(1, n);

            DoubleMatrix rhs = new DoubleMatrix(m, 1);
            DoubleMatrix rhs1 = new DoubleMatrix(m, 1);
            DoubleMatrix work = new DoubleMatrix(n, 1);

            for(int i = 0; i < n; i++)    { x.data[i][0] = 0;
                if(break_) break; }

            DoubleMatrix A = a;
            // With x starting at zero the first residual b − a·0 is just b.
            r = DoubleMatrix.copy(b);

            p = DoubleMatrix.copy(r);
            Ap = A.multiply(p);

            double alpha = 0;
            double beta = 0;

            for(int i = 0; i < 4; i++)
            {
                double r0b = r.normSquared();
                DoubleMatrix r0t_p = p.transpose();

                // alpha = r^t r/ p^t A p
                double pAp = r0t_p.multiply(Ap).data[0][0];
                // The step length; if pᵀAp is zero, double division gives NaN or infinity, which
                // then spreads into x.
                double pnorm = r0b / pAp;
                alpha = pnorm;

                // x_{i+1} = x_i + alpha p_i
                x1 = x.addScaled(p, alpha);

                double r0mean = mean(x1.transpose().data[0]);

                // r_{i+1} = r_i - alpha A p_i
                r1 = r.subtractScaled(Ap, alpha);

                double r1mean = mean(r1.transpose().data[0]);

                double newBeta = r1.normSquared();
                double rnorm = r.normSquared();
                // For example, residual norms of 4 and then 1 give beta = 0.25, keeping a quarter
                // of the old direction.
                beta = newBeta/rnorm;

                p = r1.addScaled(p, beta);

                Ap = A.multiply(p);

                // These copies carry this iteration's values into the next one.
                x  =   DoubleMatrix.copy(x1);
                r  =   DoubleMatrix.copy(r1);
                p  =   DoubleMatrix.copy(p);
                Ap =   DoubleMatrix.copy(Ap);

                if(break_) break;
            }

            // x1 holds the last iterate computed, the fourth unless the halt flag ended the loop
            // early.
            return x1;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }

        return null;
    }

    // Same solve in single precision, printing residual statistics for each step
    public static FloatMatrix solveMatrixLogged(FloatMatrix a, FloatMatrix b)
    {
        boolean break_ = (Grid.halted);

        try
        {
            int n = a.cols;
            int m = b.rows;

            FloatMatrix x = new FloatMatrix(n, 1);
            FloatMatrix x1 = new FloatMatrix(n, 1);

            FloatMatrix A = a;
            FloatMatrix r = FloatMatrix.copy(b);

            FloatMatrix p = FloatMatrix.copy(r);
            FloatMatrix Ap = A.multiply(p);

            float alpha = 0;
            float beta = 0;

            int i = 0;
            for(;i < 4;)
            {
                FloatMatrix r0t_p = p.transpose();

                // alpha = (r^t r)/(p^t A p)
                float pAp = r0t_p.multiply(Ap).data[0][0];
                // The same step length in float precision, so rounding builds up faster than in
                // the double version.
                float pnorm = r.normSquared() / pAp;
                alpha = pnorm;

                // x_{i+1} = x_i + alpha p_i
                x1 = x.addScaled(p, alpha);

                float r0mean = meanFloat(x1.transpose().data[0]);

                // r_{i+1} = r_i - alpha A p_i
                FloatMatrix r1 = r.subtractScaled(Ap, alpha);

                double r1mean = meanFloat(r1.transpose().data[0]);

                System.out.println(strings[3] + i + "" );
                // Prints the mean of the iterate, the mean of the residual, and their ratio; a
                // zero mean of the iterate makes the ratio infinite or NaN.
                System.out.println(strings[1] + r0mean + strings[0] + r1mean + strings[2] + r1mean/r0mean);

                float newBeta = r1.normSquared();
                float rnorm = r.normSquared();
                // The ratio of the new residual norm to the old one; it scales the previous
                // direction in the update below.
                beta = newBeta/rnorm;

                p = r1.addScaled(p, beta);

                Ap = A.multiply(p);

                x  = FloatMatrix.copy(x1);
                r  = FloatMatrix.copy(r1);
                p  = FloatMatrix.copy(p);
                Ap = FloatMatrix.copy(Ap);

                i++;

                if(break_) break;
            }

            return x1;
        }
        catch(Exception e)    {
            ErrorLogger.log(e);
        }

        return null;
    }

    /**
     * An empty array gives 0/0 = NaN rather than −1, because floating division does not throw; a
     * null array throws inside the try and so yields −1.
     */
    public static double mean(double[] v)
    {
        boolean break_ = (Grid.halted);

        try    {
            int l = v.length;
            double t = 0;

            for(int i = 0; i < l; i++)    {
                t = t + v[i];

                if(break_) break;
            }

            return t/l;
        }
        catch(Exception e)    {
            ErrorLogger.log(e);
        }

        return -1;
    }

    /**
     * Float version of mean with the same empty and null behaviour.
     */
    public static float meanFloat(float[] v)
    {
        boolean break_ = (Grid.halted);

        try    {
            int l = v.length;
            float t = 0;

            for(int i = 0; i < l; i++)    {
                t = t + v[i];

                if(break_) break;
            }

            return t/l;
        }
        catch(Exception e)    {
            ErrorLogger.log(e);
        }

        return -1;
    }

    private static final String[] strings;

    static {
        // Builds the strings table once at class load: each character is XORed with a key chosen
        // by its position modulo five, and the interned results supply the text printed by
        // solveMatrixLogged.
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++) {
            char[] c = encoded[n].toCharArray();

            for (int i = 0; i < c.length; i++) {
                switch (i % 5) {
                    case 0:
                        c[i] ^= 104;
                        break;
                    case 1:
                        c[i] ^= 107;
                        break;
                    case 2:
                        c[i] ^= 83;
                        break;
                    case 3:
                        c[i] ^= 99;
                        break;
                    default:
                        c[i] ^= 83;
                        break;
                }
            }

            decoded[n] = new String(c).intern();
        }

        strings = decoded;
    }
}
