/**
 * Fixed-capacity float sample array with a fill count, tied to its owning SegyWriter.
 */
public class SampleBuffer
{
    public float[] samples;
    public int count;
    final SegyWriter owner;
    public SampleBuffer(  SegyWriter owner,   int maxSamples)
    {
        this.owner= owner;
        count=0;
        samples= new float[maxSamples];
    }
    
}
