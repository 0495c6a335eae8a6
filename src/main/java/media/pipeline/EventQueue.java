package media.pipeline;

import com.intel.inde.mp.domain.Pair;

import java.util.LinkedList;

/**
 * First-in first-out queue of events, each with the index of the track it is about.
 */
public class EventQueue {
    public LinkedList<Pair<EventType, Integer>> events = new LinkedList<Pair<EventType, Integer>>();

    public void add(EventType type, int trackIndex) {
        events.add(new Pair<EventType, Integer>(type, trackIndex));
    }

    /**
     * The head without taking it, or null when empty.
     */
    public Pair<EventType, Integer> peek() {
        return events.peek();
    }

    /**
     * Takes the head, or null when empty.
     */
    public Pair<EventType, Integer> first() {
        return events.poll();
    }

    public void clear() {
        events.clear();
    }

    public int size() {
        return events.size();
    }
}
