/*
 * ParticipantsAdapter passes this to every row view, together with the row's position.
 */
package unnamed;

/**
 * A participant clicked at a position.
 */
public interface ParticipantClickListener {
    void onParticipantClick(int position);
}
