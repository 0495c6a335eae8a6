package ui;

/** Type of UnityPlayerMainActivity's dialogHelper field, which nothing sets or reads. */
public class DialogHelper {
}
