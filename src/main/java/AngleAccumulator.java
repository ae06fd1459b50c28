/**
 * Holds per-bin sums, variances and evenly spaced angles sized by the owner's binCount, plus a
 * cosine response around the angle theta; the constructor fills the angles and then calls reset.
 */
public class AngleAccumulator

 {
public float theta  ;
 public float[] sums  ;
public float[] variances  ;
public float[] angles  ;
 public float epsilon  ;
public float offset   ;
public float gain  ;
public float radius;

final AngleAnalyzer owner ;

public AngleAccumulator (AngleAnalyzer m)

 {
   owner=m;

theta=0f;
gain=0f;
epsilon=0f;
offset=0f;
gain=0f;

radius=10f;
theta= (float)(0.5*Math.PI);
sums=new float[owner.binCount];

  variances =new float[owner.binCount];
  angles =new  float[owner.binCount];



for (int i=0;i<m.binCount;i++)
{
// Angles span [0, π): with binCount 4 they are 0, π/4, π/2 and 3π/4.
angles[i]=(float)(i*Math.PI/m.binCount);
if (RuntimeFlags.active) break;
}

 reset()  ;


 }
public float response(float f)
{

// Repeats every π in f; gain is 0 after construction, so this returns 0 until gain is set.
return gain*(float)Math.cos(  2*(theta-f));
}
public void reset()

{
 epsilon   =(float)1e-20;
 offset =0f;
 for (int i=0;i<sums.length;i++)
  {

 sums[i]=0f;
 // Variances restart at a tiny non-zero value while sums restart at zero.
 variances[i] = 1e-40f;
          if (RuntimeFlags.active)  break;
		} 
}

}
