/*
 * Timer task that calls refresh on the host given at construction each time the timer runs it.
 */
import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final RefreshHost owner;

    RefreshTask(RefreshHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
